// Stand-in for Minecraft's User: only the members this mod calls.
package net.minecraft.client;

/** The signed-in user; offline, so just a name. */
public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
