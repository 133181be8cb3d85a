package org.bukkit;

import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper server: loads every plugin.yml on the classpath, in depend order, into
 * plugins/; one world, the players, the tick.
 */
public class Server {
    final BukkitScheduler scheduler = new BukkitScheduler();
    final Map<UUID, Player> players = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final List<Recipe> recipes = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();

    public PluginManager getPluginManager() { return pluginManager; }

    /** A plugin loads once all it depends on is enabled. */
    @SuppressWarnings("unchecked")
    public static Server start(File folder) throws IOException {
        Server server = new Server();
        Bukkit.server = server;
        List<Map<String, Object>> pending = new ArrayList<>();
        // Plugins come from plugin.yml files on the classpath, whereas Paper loads plugin jars
        // from the plugins folder.
        for (URL url : Collections.list(Server.class.getClassLoader().getResources("plugin.yml"))) {
            try (InputStream in = url.openStream()) {
                pending.add(new Yaml().load(in));
            }
        }
        // A plugin whose depend never enables stays unloaded and nothing is logged, and softdepend
        // is ignored. Paper logs the missing dependency and also orders plugins by softdepend.
        while (pending.removeIf(description -> ((List<String>) description.getOrDefault("depend", List.of()))
                .stream().allMatch(server.pluginManager::isPluginEnabled) && server.load(folder, description))) {
        }
        return server;
    }

    @SuppressWarnings("unchecked")
    private boolean load(File folder, Map<String, Object> description) {
        String name = (String) description.get("name");
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
            plugin.init(name, new File(folder, "plugins/" + name));
            ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of()))
                    .forEach((label, command) -> commands.put(label, new PluginCommand(command.get("usage"), plugin)));
            pluginManager.enablePlugin(plugin);
        } catch (ReflectiveOperationException e) {
            Bukkit.getLogger().severe("Could not load " + name + ": " + e);
        }
        return true;
    }

    public void shutdown() {
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) pluginManager.disablePlugin(plugins[i]);
    }

    /**
     * A tick here only runs scheduled tasks, so dropped items never move, merge or despawn.
     */
    public void tick() { scheduler.tick(); }

    public Player addPlayer(String name) {
        Player player = new Player(name, new Location(world, 0, 64, 0));
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player, null));
        return player;
    }

    /** Runs the server in the given folder, 20 ticks a second, with console commands until "stop". */
    public static void main(String[] args) throws Exception {
        Server server = start(new File(args.length > 0 ? args[0] : "."));
        ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
        loop.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
            String command = line;
            loop.submit(() -> Bukkit.dispatchCommand(Bukkit.getLogger()::info, command));
        }
        loop.submit(server::shutdown).get();
        loop.shutdownNow();
    }
}
