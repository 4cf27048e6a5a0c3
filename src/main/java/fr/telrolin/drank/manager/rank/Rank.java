/*
 * Immutable holder for a rank name as written in config.yml.
 */
package fr.telrolin.drank.manager.rank;

public class Rank {

    private final String name;

    public Rank(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
