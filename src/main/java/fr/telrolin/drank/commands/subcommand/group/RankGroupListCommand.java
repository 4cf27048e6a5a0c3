/*
 * Runs a sub-command that lists ranks. If the sender holds either of two permission strings, it
 * sends a header line and then one gray-prefixed line for each non-null rank's name from the DRank
 * instance. Otherwise it sends a red refusal message. The static block fills the ints index table
 * first and then builds every text once at class load through decrypt and decodeXor. Each texts
 * slot and both helpers depend on ints already being filled.
 */
package fr.telrolin.drank.commands.subcommand.group;

import fr.telrolin.drank.DRank;
import fr.telrolin.drank.utils.command.ICommand;
import fr.telrolin.drank.utils.command.ISubCommand;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class RankGroupListCommand extends ISubCommand
{
    private DRank dRank;

    private static String[] texts;
    private static int[] ints;

    static {
        // initConstants must run before initStrings, because initStrings sizes texts and picks
        // each slot from ints.
        initConstants();
        initStrings();
    }

    private static void initConstants() {
        ints = new int[6];
        ints[0] = (0xB2 ^ 0xBA) & ~(0x4A ^ 0x42);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 0x26 ^ 0x22;
        ints[5] = 0x2F ^ 0x2A;
    }

    private static void initStrings() {
        texts = new String[ints[5]];
        texts[ints[0]] = decrypt("", "");
        texts[ints[1]] = decodeXor("", "");
        texts[ints[2]] = decodeXor("", "");
        texts[ints[3]] = decrypt("", "");
        texts[ints[4]] = decrypt("", "");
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

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        for (final char c : encoded.toCharArray()) {
            // Each decoded char is XORed with the key char at the running index modulo the key
            // length, so the key repeats over a longer input.
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }

        return String.valueOf(sb);
    }


    public RankGroupListCommand(String cmdLabel, ICommand pCmd, DRank pDRank)
    {
        super(cmdLabel, pCmd);
        dRank = pDRank;
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) throws Exception
    {
        // The sender passes with either permission; the refusal is sent only when both checks
        // fail.
        if (!sender.hasPermission(texts[ints[0]]) && !sender.hasPermission(texts[ints[1]])) {
            sender.sendMessage(ChatColor.RED + texts[ints[3]]);
        } else {
            sender.sendMessage(texts[ints[2]]);
            // Null entries in the rank collection are skipped, and forEachOrdered keeps the
            // collection's order for the sent lines.
            dRank.getRanks().stream().filter(Objects::nonNull)
                    .forEachOrdered(rank -> sender.sendMessage(ChatColor.GRAY + texts[ints[4]] + ChatColor.GREEN + rank.getName()));
        }
    }
}
