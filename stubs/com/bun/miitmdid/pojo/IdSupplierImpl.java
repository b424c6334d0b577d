// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: plain, no certificate accepted, no OAID. Called members only.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() { return ""; }
}
