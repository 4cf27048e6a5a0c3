/*
 * Handles the update sub-command. A sender holding either of two permissions gets a new check
 * against the plugin object and is told either the latest and installed versions or that nothing
 * newer exists. Anyone else gets a red refusal. Its six texts are decoded once into a static table
 * when the class initialises, through an index array that is filled first.
 */
package fr.telrolin.drank.commands.subcommand;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.utils.UpdateChecker;
import fr.telrolin.drank.utils.command.ICommand;
import fr.telrolin.drank.utils.command.ISubCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class RankUpdateCommand extends ISubCommand {

    private DRank dRank;
    private static String[] strings;
    /**
     * Index array: constants[6] = 6 gives the string table's length, constants[7] = 8 is the DES
     * key length, and constants[2] also serves as Cipher.DECRYPT_MODE.
     */
    private static int[] constants;

    public RankUpdateCommand(String name, ICommand parent, DRank dRank) {
        super(name, parent);

        this.dRank = dRank;
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) throws Exception {
        if (sender.hasPermission(strings[constants[0]]) || sender.hasPermission(strings[constants[1]])) {
            // A new checker is built on every call; this class keeps no result between runs.
            final UpdateChecker updateChecker = new UpdateChecker(this.dRank);
            if (updateChecker.isAvailable()) {
                // The latest version goes between entries 2 and 3, and the installed version comes
                // after entry 3.
                sender.sendMessage(ChatColor.GREEN + strings[constants[2]] + updateChecker.getLatestVersion() + strings[constants[3]] + updateChecker.getPluginVersion());
            }
            else {
                sender.sendMessage(ChatColor.GREEN + strings[constants[4]]);
            }
        }
        else {
            // Senders holding neither permission node get only this red message.
            sender.sendMessage(ChatColor.RED + strings[constants[5]]);
        }
    }

    private static void initIntConstants() {
        constants = new int[8];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 8;
    }

    // Decodes the permission nodes and messages
    private static void initStringTable() {
        // Six entries, indices 0 to 5.
        strings = new String[constants[6]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decodeXor("", "");
        strings[constants[2]] = decodeXor("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[4]] = decodeXor("", "");
        strings[constants[5]] = decryptDes("", "");
    }

    /**
     * Base64-decodes data, then XORs each char with the key cycled by position, starting at
     * constants[0] = 0.
     */
    private static String decodeXor(final String data, final String key) {
        final String s = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int idx = constants[0];
        for (final char c : s.toCharArray()) {
            sb.append((char)(c ^ charArray[idx % charArray.length]));
            "".length();
            ++idx;
            "".length();
            if (-" ".length() > " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // The digest of the key text is cut to constants[7] = 8 bytes, the key length DES
            // takes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        // The index array must be filled first, because initStringTable and both decoders read it.
        initIntConstants();
        initStringTable();
    }

}
