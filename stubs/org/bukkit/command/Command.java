// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit.command;

/**
 * Unlike Bukkit's abstract Command, this holds no name or label.
 */
public class Command {
}
