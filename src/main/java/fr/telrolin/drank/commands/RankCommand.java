/*
 * Registers the top-level rank command with four sub-commands, and answers a bare call with the
 * plugin version and, for permitted senders, four help lines. Every command name, message and
 * permission node is read from a static string table. That table is filled once when the class
 * initialises: an index array is built first, then each entry is decoded by one of three routines.
 * The constructor and onCommand reach the table only through the index array, so they depend on
 * the static block, which class initialisation runs before any instance can exist.
 */
package fr.telrolin.drank.commands;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.commands.subcommand.RankUpdateCommand;
import fr.telrolin.drank.commands.subcommand.group.RankGroupListCommand;
import fr.telrolin.drank.commands.subcommand.user.RankUserAddCommand;
import fr.telrolin.drank.commands.subcommand.user.RankUserRemoveCommand;
import fr.telrolin.drank.utils.command.ICommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class RankCommand extends ICommand {

    private DRank dRank;
    /**
     * Decoded texts with 21 entries, indices 0 to 20, each set once by initStringTable and read
     * through constants.
     */
    private static String[] strings;
    /**
     * Entry i holds i for i from 0 to 21. constants[21] gives the string table's length,
     * constants[2] also serves as Cipher.DECRYPT_MODE and constants[8] as the 8-byte DES key
     * length.
     */
    private static int[] constants;

    public RankCommand(DRank dRank) {
        // The command's own name is table entry 0, already decoded by the static block before this
        // constructor runs.
        super(strings[constants[0]]);

        // Entries 1 to 4 name the sub-commands, each given this command as parent and the plugin
        // object.
        this.addISubCommand(new RankUserAddCommand(strings[constants[1]], this, dRank));
        this.addISubCommand(new RankUserRemoveCommand(strings[constants[2]], this, dRank));
        this.addISubCommand(new RankGroupListCommand(strings[constants[3]], this, dRank));
        this.addISubCommand(new RankUpdateCommand(strings[constants[4]], this, dRank));

        this.dRank = dRank;
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) throws Exception {
        // Shown to every sender: a fixed text followed by the version from the plugin's
        // description file.
        sender.sendMessage(ChatColor.GREEN + strings[constants[5]] + ChatColor.GOLD + this.dRank.getDescription().getVersion());
        sender.sendMessage(ChatColor.GOLD + strings[constants[6]]);
        // The sub-command help is only shown to senders holding one of the two permissions
        if (sender.hasPermission(strings[constants[7]]) || sender.hasPermission(strings[constants[8]])) {
            // Each help line joins three consecutive entries coloured yellow, gray and green; help
            // line k (0 to 3) uses entries 9+3k to 11+3k, so the last line ends at entry 20.
            sender.sendMessage(ChatColor.YELLOW + strings[constants[9]] + ChatColor.GRAY + strings[constants[10]] + ChatColor.GREEN + strings[constants[11]]);
            sender.sendMessage(ChatColor.YELLOW + strings[constants[12]] + ChatColor.GRAY + strings[constants[13]] + ChatColor.GREEN + strings[constants[14]]);
            sender.sendMessage(ChatColor.YELLOW + strings[constants[15]] + ChatColor.GRAY + strings[constants[16]] + ChatColor.GREEN + strings[constants[17]]);
            sender.sendMessage(ChatColor.YELLOW + strings[constants[18]] + ChatColor.GRAY + strings[constants[19]] + ChatColor.GREEN + strings[constants[20]]);
        }
    }

    private static void initIntConstants() {
        constants = new int[22];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
    }

    // Decodes the command names, messages and permission nodes
    private static void initStringTable() {
        // Sized by constants[21], giving 21 entries; the decoders below also read constants, which
        // is why initIntConstants must run first.
        strings = new String[constants[21]];
        strings[constants[0]] = decodeXor("", "");
        strings[constants[1]] = decryptCipher("", "");
        strings[constants[2]] = decodeXor("", "");
        strings[constants[3]] = decodeXor("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decodeXor("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptCipher("", "");
        strings[constants[9]] = decryptCipher("", "");
        strings[constants[10]] = decryptDes("", "");
        strings[constants[11]] = decryptCipher("", "");
        strings[constants[12]] = decodeXor("", "");
        strings[constants[13]] = decryptDes("", "");
        strings[constants[14]] = decodeXor("", "");
        strings[constants[15]] = decodeXor("", "");
        strings[constants[16]] = decryptCipher("", "");
        strings[constants[17]] = decryptDes("", "");
        strings[constants[18]] = decryptDes("", "");
        strings[constants[19]] = decryptDes("", "");
        strings[constants[20]] = decryptCipher("", "");
    }

    /**
     * Base64-decodes data as UTF-8, then XORs each char with the key char at its position modulo
     * the key length; with a 3-char key, chars 0, 1, 2, 3 use key chars 0, 1, 2, 0.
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
            if (-"   ".length() > 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    /**
     * Hashes the key with MessageDigest, uses the whole digest as the secret key, decrypts the
     * Base64-decoded data and reads the result as UTF-8.
     */
    private static String decryptCipher(final String data, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String data, final String key) {
        try {
            // DES needs an 8-byte key, so Arrays.copyOf keeps only the first constants[8] = 8
            // bytes of the digest.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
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
        // Order matters: initStringTable reads constants[21], and the decoders read constants[0],
        // [2] and [8].
        initIntConstants();
        initStringTable();
    }

}
