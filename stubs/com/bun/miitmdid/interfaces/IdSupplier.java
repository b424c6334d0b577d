// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: plain, no certificate accepted, no OAID. Called members only.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
