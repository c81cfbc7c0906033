// Stand-in for the proxy's LoginResult: the profile a sign-in service answers for a login, read
// from its JSON.
package net.md_5.bungee.connection;

public class LoginResult {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
