// Stand-in for the FlexLM licence library's exception, which cannot be had.
package com.macrovision.flexlm;

public class FlexlmException extends Exception
{
    public FlexlmException(String message)
    {
        super(message);
    }
}
