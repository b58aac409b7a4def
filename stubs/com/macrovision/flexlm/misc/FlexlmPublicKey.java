// Stand-in for the FlexLM licence library's vendor public key, which cannot be had:
// it only carries the vendor name and the key text it was given.
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey
{
    protected String vendor;
    protected String key;

    public FlexlmPublicKey(String vendor, String key)
    {
        this.vendor = vendor;
        this.key = key;
    }

    public String getAlgorithm()
    {
        return "FLEXlm";
    }

    public String getFormat()
    {
        return null;
    }

    public byte[] getEncoded()
    {
        return key == null ? null : key.getBytes();
    }
}
