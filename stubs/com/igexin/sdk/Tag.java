// Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: plain, no push, no client id. Called members only.
package com.igexin.sdk;

public class Tag {
    private String name;

    public Tag setName(String name) { this.name = name; return this; }

    public String getName() { return name; }
}
