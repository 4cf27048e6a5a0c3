/*
 * Runs a sub-command that clears a player's rank. After either of two permission strings passes, a
 * single argument is taken as an online player's name. PlayerDataManager.removeRank then runs for
 * the sender and that target. An unknown name and a missing argument each get a red message, while
 * two or more arguments get no reply. A static block fills ints and then texts through decrypt and
 * decodeXor, and onCommand only reads those arrays.
 */
package fr.telrolin.drank.commands.subcommand.user;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.manager.player.PlayerDataManager;
import fr.telrolin.drank.utils.command.ICommand;
import fr.telrolin.drank.utils.command.ISubCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankUserRemoveCommand extends ISubCommand
{
    private DRank dRank;

    private static int[] ints;
    private static String[] texts;

    static {
        // initConstants must come first, since initStrings sizes texts and chooses its slots from
        // ints, and decrypt and decodeXor read ints too.
        initConstants();
        initStrings();
    }

    private static void initConstants() {
        ints = new int[6];
        ints[0] = (0xF3 ^ 0xB4 ^ (0x46 ^ 0x42)) &
                (0x75 ^ 0x58 ^ (0x43 ^ 0x2D) ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0xA6 ^ 0x89 ^ (0x87 ^ 0xAC);
        ints[5] = 0x65 ^ 0x60;
    }

    private static void initStrings() {
        texts = new String[ints[5]];
        texts[ints[0]] = decodeXor("", "");
        texts[ints[1]] = decrypt("", "");
        texts[ints[2]] = decrypt("", "");
        texts[ints[3]] = decrypt("", "");
        texts[ints[4]] = decodeXor("", "");
    }

    private static String decrypt(final String encrypted, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any exception prints its stack trace and yields null, so the texts slot being filled
            // holds null.
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // The key position starts from ints[0] and advances once per char, wrapping by the key
        // length.
        int keyIndex = ints[0];
        for (final char c : encoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(sb);
    }

    public RankUserRemoveCommand(String cmdLabel, ICommand pCmd, DRank pDRank)
    {
        super(cmdLabel, pCmd);
        dRank = pDRank;
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) throws Exception
    {
        // Holding either permission text lets the command go on; only when both are missing is the
        // red texts[4] message sent.
        if (!sender.hasPermission(texts[ints[0]]) && !sender.hasPermission(texts[ints[1]])) {
            sender.sendMessage(ChatColor.RED + texts[ints[4]]);
        } else {
            // Exactly one argument, the target's name, is needed because removeRank takes no rank
            // name.
            if (args.length == ints[1]) {
                final Player target = Bukkit.getPlayer(args[ints[0]]);
                if (target != null) {
                    // The sender is looked up again as an online player by its name and passed
                    // with the target to the manager.
                    PlayerDataManager playerDataManager = new PlayerDataManager(dRank, Bukkit.getPlayer(sender.getName()), target);
                    playerDataManager.removeRank();
                } else {
                    sender.sendMessage(ChatColor.RED + texts[ints[2]] + args[ints[0]]);
                }
            }
            // With no arguments a red usage message is sent; this check and the one above cannot
            // both match.
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + texts[ints[3]]);
            }
        }
    }
}
