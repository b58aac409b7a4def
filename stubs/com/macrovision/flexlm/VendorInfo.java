// Stand-in for the FlexLM licence library's com.macrovision.flexlm.VendorInfo, which cannot be had:
// the vendor plug-in base the library loads and queries. Only what FlexlmVendorInfo uses is here.
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo
{
    public VendorInfo() throws FlexlmException
    {
    }

    public abstract String getVendorName();

    public abstract PublicKey getPublicKey(int keytype);

    public abstract int[] getEncryptionSeeds();

    public abstract int[] getVendorKeys();

    public abstract int[] getCroKeys();

    public abstract int getDefaultStrength();
}
