/*
 * Runs a sub-command that gives a rank to an online player. When the permission check passes and
 * there are two arguments, it finds the player named by the first argument. It then builds a
 * PlayerDataManager for the sender and that target and calls setRank with the second argument.
 * With one or zero arguments it sends red usage messages instead. The static block fills ints,
 * then texts from decryptDes, decodeXor and decrypt, and onCommand only reads those arrays.
 */
package fr.telrolin.drank.commands.subcommand.user;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.manager.player.PlayerDataManager;
import fr.telrolin.drank.utils.command.ICommand;
import fr.telrolin.drank.utils.command.ISubCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RankUserAddCommand extends ISubCommand
{
    private DRank dRank;

    private static int[] ints;
    private static String[] texts;

    static {
        initConstants();
        // Runs after initConstants because the texts array length, each slot index and the
        // helpers' key index all come from ints.
        initStrings();
    }

    private static void initConstants() {
        ints = new int[8];
        ints[0] = (0x30 ^ 0x6B ^ (0x51 ^ 0x11)) & (102 + 58 - 84 + 65 ^ 26 + 63 - 51 + 112 ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = (0x63 ^ 0x67);
        ints[5] = 0x80 ^ 0xC1 ^ (0xCC ^ 0x88);
        ints[6] = 0xB0 ^ 0xB6;
        ints[7] = 0x80 ^ 0x88;
    }

    private static void initStrings() {
        // The length comes from ints[6] while slots ints[0] to ints[5] are written, so the length
        // must stay above the highest slot index written.
        texts = new String[ints[6]];
        texts[ints[0]] = decryptDes("", "");
        texts[ints[1]] = decodeXor("", "");
        texts[ints[2]] = decrypt("", "");
        texts[ints[3]] = decryptDes("", "");
        texts[ints[4]] = decrypt("", "");
        texts[ints[5]] = decrypt("", "");
    }

    private static String decryptDes(final String encrypted, final String key) {
        try {
            // Arrays.copyOf cuts or zero-pads the digest to ints[7] bytes, so the DES key length
            // depends only on ints[7] and not on the digest's output size.
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    ints[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        for (final char c : encoded.toCharArray()) {
            // The key char is chosen by the running index modulo the key length, so a short key
            // repeats across the input.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(sb);
    }

    private static String decrypt(final String encrypted, final String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public RankUserAddCommand(String cmdLabel, ICommand pCmd, DRank pDRank)
    {
        super(cmdLabel, pCmd);
        dRank = pDRank;
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) throws Exception
    {

        // Either of the two permission texts is enough; the red texts[5] message is sent only when
        // both are missing.
        if (!sender.hasPermission(texts[ints[0]]) && !sender.hasPermission(texts[ints[1]])) {
            sender.sendMessage(ChatColor.RED + texts[ints[5]]);
        } else {
            // The three argument-count checks are separate ifs, but the counts 2, 1 and 0 exclude
            // each other, so at most one branch runs, and three or more arguments get no reply.
            if (args.length == ints[2]) {
                // Bukkit.getPlayer gives null when no online player matches, which leads to the
                // red message with the typed name.
                final Player target = Bukkit.getPlayer(args[ints[0]]);
                if (target != null) {
                    // The manager receives the sender looked up as an online player by its name,
                    // plus the target; setRank gets the rank name exactly as typed.
                    PlayerDataManager playerDataManager = new PlayerDataManager(dRank, Bukkit.getPlayer(sender.getName()), target);
                    playerDataManager.setRank(args[ints[1]]);
                } else {
                    sender.sendMessage(ChatColor.RED + texts[ints[2]] + args[ints[0]]);
                }
            }

            if (args.length == ints[1]) {
                sender.sendMessage(ChatColor.RED + texts[ints[3]]);
            }

            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + texts[ints[4]]);
            }
        }
    }
}
