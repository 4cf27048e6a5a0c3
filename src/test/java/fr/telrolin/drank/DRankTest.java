/*
 * Runs the plug-in end to end in StandInServer, which loads it through plugin.yml into a fresh
 * temporary folder before each test and prints every message to one buffer as "[name] text". Tests
 * drive commands through dispatch, which splits a typed line, or by calling the executor or a
 * sub-command directly. They then read each recipient's messages and players.yml. The update tests
 * point update-url at a local HTTP server, or at a port where nothing listens.
 */
package fr.telrolin.drank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import fr.telrolin.drank.commands.RankCommand;
import fr.telrolin.drank.commands.subcommand.user.RankUserAddCommand;
import fr.telrolin.drank.commands.subcommand.user.RankUserRemoveCommand;
import fr.telrolin.drank.manager.rank.Rank;
import fr.telrolin.drank.utils.command.ISubCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DRankTest {

    @TempDir
    File folder;

    /**
     * One buffer holds every sender's output, so messages() filters it by prefix and each step
     * resets it before the output it checks.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;
    private DRank plugin;
    private RankCommand rankCommand;
    private Player operator;
    private Player steve;

    @BeforeEach
    void start() throws Exception {
        // UTF-8 here matches how messages() decodes the buffer, so the section sign that starts
        // colour codes survives the round trip.
        server = new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = (DRank) server.getPlugin();
        // This is the RankCommand that onEnable registered, so sub-commands added to it take part
        // in live dispatch.
        rankCommand = (RankCommand) plugin.getCommand("rank").getExecutor();
        operator = server.join("Alice");
        // Alice becomes an operator and so passes every permission check; Steve passes none.
        server.op("Alice");
        steve = server.join("Steve");
    }

    // The messages that one sender got since the last call
    private List<String> messages(CommandSender sender) {
        // A line counts only when it starts with "[name] ", so lines sent to Alice that mention
        // Steve are not counted for Steve; the cut leaves any colour code at the start.
        String prefix = "[" + sender.getName() + "] ";
        return out.toString(StandardCharsets.UTF_8).lines().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
    }

    private void rank(CommandSender sender, String... args) {
        // Unlike dispatch, this passes the arguments as given, including an empty word or a null
        // one.
        out.reset();
        rankCommand.onCommand(sender, plugin.getCommand("rank"), "rank", args);
    }

    private String storedRank(Player player) {
        // The file is read afresh on each call, so the check sees only what was saved; an absent
        // key gives null.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "players.yml")).getString(player.getUniqueId().toString());
    }

    @Test
    void startsWithRankCommandAndTheConfiguredRanks() {
        assertEquals(List.of("Admin", "Moderator", "Player"), plugin.getRanks().stream().map(Rank::getName).collect(Collectors.toList()));
        // The data folder takes the plug-in name from plugin.yml, here DRank, under the temporary
        // folder.
        assertTrue(new File(folder, "DRank/config.yml").isFile());
    }

    @Test
    void rankShowsVersionToAllAndHelpToOperators() {
        // "rank" splits to a single word, so the executor gets an empty argument array and no
        // sub-command can match.
        server.dispatch(operator, "rank");
        List<String> lines = messages(operator);
        assertEquals(6, lines.size());
        assertTrue(lines.get(0).endsWith(ChatColor.GOLD + "1.0"));
        out.reset();
        server.dispatch(steve, "rank");
        assertEquals(lines.subList(0, 2), messages(steve));
    }

    @Test
    void rankListListsRanksToOperatorsAndRefusesPlainPlayers() {
        // The argument list is one empty word, which dispatch does not build from "rank"; that
        // case gave an empty array instead.
        rank(operator, "");
        List<String> lines = messages(operator);
        assertEquals(4, lines.size());
        assertTrue(lines.get(1).endsWith(ChatColor.GREEN + "Admin"));
        assertTrue(lines.get(3).endsWith(ChatColor.GREEN + "Player"));
        rank(steve, "");
        assertEquals(1, messages(steve).size());
        // Refusal is recognised by the red colour code that starts the line.
        assertTrue(messages(steve).get(0).startsWith(ChatColor.RED.toString()));
    }

    @Test
    void routingHandsTheSubCommandTheRemainingArguments() {
        List<String[]> calls = new ArrayList<>();
        // The probe is registered on the live executor and records each argument array it
        // receives.
        rankCommand.addISubCommand(new ISubCommand("probe", rankCommand) {
            @Override
            public void onCommand(CommandSender sender, String[] args) {
                calls.add(args);
            }
        });
        // Worked case: the line splits to [rank, probe, Steve, Admin], dispatch drops rank and
        // ICommand drops probe, so the probe sees [Steve, Admin].
        server.dispatch(operator, "rank probe Steve Admin");
        assertEquals(1, calls.size());
        assertArrayEquals(new String[] {"Steve", "Admin"}, calls.get(0));
        // Here the first argument is Steve, so routing does not match and a later "probe" is never
        // looked at.
        server.dispatch(operator, "rank Steve probe");
        assertEquals(1, calls.size());
    }

    @Test
    void addStoresTheRankAndTellsTheTarget() throws Exception {
        out.reset();
        // Called directly, bypassing routing; lower-case "steve" and "moderator" must still
        // resolve, and Moderator is what gets stored.
        new RankUserAddCommand(null, rankCommand, plugin).onCommand(operator, new String[] {"steve", "moderator"});
        assertEquals("Moderator", storedRank(steve));
        assertTrue(messages(steve).get(0).contains("Moderator"));
        assertTrue(messages(operator).get(0).contains("Steve"));
    }

    @Test
    void removeFromTheConsoleDeletesTheStoredRank() throws Exception {
        new RankUserAddCommand(null, rankCommand, plugin).onCommand(server.getConsole(), new String[] {"Steve", "Admin"});
        assertEquals("Admin", storedRank(steve));
        out.reset();
        // The reset above drops the add's output, so the counts below cover only the remove: one
        // line for Steve, none for the console.
        new RankUserRemoveCommand("", rankCommand, plugin).onCommand(server.getConsole(), new String[] {"Steve"});
        assertNull(storedRank(steve));
        assertEquals(1, messages(steve).size());
        assertTrue(messages(server.getConsole()).isEmpty());
    }

    @Test
    void addAndRemoveRefuseWhatTheyCheck() throws Exception {
        RankUserAddCommand add = new RankUserAddCommand(null, rankCommand, plugin);
        RankUserRemoveCommand remove = new RankUserRemoveCommand("", rankCommand, plugin);
        String red = ChatColor.RED.toString();
        // An unknown rank, a missing argument, no argument, a player who is not online
        String[][] refused = {{"Steve", "King"}, {"Steve"}, {}, {"Bob", "Admin"}};
        // Each case gets a clean buffer and must produce exactly one red line.
        for (String[] args : refused) {
            out.reset();
            add.onCommand(operator, args);
            assertEquals(1, messages(operator).size());
            assertTrue(messages(operator).get(0).startsWith(red));
        }
        // Only the last case, the player Bob who has not joined, is still in the buffer, and its
        // message ends with his name.
        assertTrue(messages(operator).get(0).endsWith("Bob"));
        assertNull(storedRank(steve));
        out.reset();
        remove.onCommand(operator, new String[] {});
        assertTrue(messages(operator).get(0).startsWith(red));
        out.reset();
        // Steve is no operator, so both calls are refused with one red line each and nothing is
        // stored.
        add.onCommand(steve, new String[] {"Steve", "Admin"});
        remove.onCommand(steve, new String[] {"Steve"});
        assertEquals(2, messages(steve).size());
        assertTrue(messages(steve).stream().allMatch(line -> line.startsWith(red)));
        assertNull(storedRank(steve));
    }

    @Test
    void updateTellsWhetherTheServedVersionDiffers() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda see the value the test changes later.
        String[] served = {"2.0"};
        http.createContext("/version", exchange -> {
            // The trailing newline is cut by readLine in UpdateChecker.
            byte[] body = (served[0] + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            // Only the cached configuration changes, so the next command reads this URL without
            // config.yml being rewritten.
            plugin.getConfig().set("update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/version");
            // The cast makes the varargs array [null]; a bare null would pass a null array.
            rank(server.getConsole(), (String) null);
            String available = messages(server.getConsole()).get(0);
            assertTrue(available.contains("2.0") && available.endsWith("1.0"));
            served[0] = "1.0";
            rank(server.getConsole(), (String) null);
            // Once the served text equals the plug-in version, one line comes back and it names no
            // version.
            assertEquals(1, messages(server.getConsole()).size());
            assertFalse(messages(server.getConsole()).get(0).contains("1.0"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void updateTellsTheSenderWhenNothingAnswers() throws Exception {
        int port;
        // Opening and closing a socket on port 0 finds a port that is most likely free, so the
        // later connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        plugin.getConfig().set("update-url", "http://127.0.0.1:" + port + "/version");
        rank(server.getConsole(), (String) null);
        // The text "The command failed" comes from ICommand's catch, so the failure reached the
        // sender rather than the server.
        assertTrue(messages(server.getConsole()).get(0).contains("The command failed"));
    }
}
