// Stand-in for the FlexLM licence library's constants interface, which cannot be had (no members are used).
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
