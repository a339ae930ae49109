/*
 * Holds the limits for running document JavaScript in a flat PreferencesMap with three typed
 * entries: a Double memory threshold, an Integer instruction count and an Integer script timeout.
 * The constructor stores all three defaults. The accessors box values in through put and cast them
 * back from get. getPrefValueFromString picks the right type for each name, and this map has no
 * child maps.
 */
package com.adobe.fd.signatures.pdf.inputs;

import com.adobe.fd.signatures.pki.client.types.prefs.PreferencesMap;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;

public class JavascriptPreferences extends PreferencesMap
{
    private static final long serialVersionUID = 5190655797953420424L;
    private static final String MEMORY_THRESHHOLD_STR         = "memoryThreshhold";
    private static final double MEMORY_THRESHHOLD_DEFAULT     = 0.9;
    private static final String INSTRUCTION_COUNT_STR         = "instructionCount";
    private static final int INSTRUCTION_COUNT_DEFAULT        = 1000;
    private static final String SCRIPT_TIMEOUT_INTERVAL_STR   = "scriptTimeOutInterval";
    private static final int SCRIPT_TIMEOUT_INTERVAL_DEFAULT  = 10;
    
    public JavascriptPreferences()
    {
        // The values are boxed explicitly to the types the getters cast to. An Integer stored
        // under the threshold key through another path would make getMemoryThreshhold throw
        // ClassCastException.
        put(MEMORY_THRESHHOLD_STR, Double.valueOf(MEMORY_THRESHHOLD_DEFAULT));
        put(INSTRUCTION_COUNT_STR, Integer.valueOf(INSTRUCTION_COUNT_DEFAULT));
        put(SCRIPT_TIMEOUT_INTERVAL_STR, Integer.valueOf(SCRIPT_TIMEOUT_INTERVAL_DEFAULT));
    }
    
    @Override
    protected PreferencesMap createChild(String myKey)
    {
        // None of this map's keys has a nested child map.
        return null;
    }

    @Override
    protected Object getPrefValueFromString(String prefName, String value)
    {
        // The method is called on prefName, so prefName must not be null. For example,
        // ("MemoryThreshhold", "0.75") gives Double 0.75, and an unparsable number throws
        // NumberFormatException.
        if (prefName.equalsIgnoreCase(MEMORY_THRESHHOLD_STR))
        {
            return new Double(value);
        }
        else if (prefName.equalsIgnoreCase(INSTRUCTION_COUNT_STR)
                    || prefName.equalsIgnoreCase(SCRIPT_TIMEOUT_INTERVAL_STR))
        {
            return new Integer(value);
        }
               
        // Any other name gives null.
        return null;
    }
    @Override
    public PreferencesMap newInstance()
    {
        // Returns a new object holding the three defaults, not a copy of this object's current
        // values.
        return new JavascriptPreferences();
    }

    @JsonSetter(MEMORY_THRESHHOLD_STR)
    public void setMemoryThreshhold(double memoryThreshhold)
    {
        put(MEMORY_THRESHHOLD_STR, Double.valueOf(memoryThreshhold));
    }

    @JsonGetter(MEMORY_THRESHHOLD_STR)
    public double getMemoryThreshhold()
    {
        return (Double)get(MEMORY_THRESHHOLD_STR);
    }

    @JsonSetter(INSTRUCTION_COUNT_STR)
    public void setInstructionCount(int instructionCount)
    {
        put(INSTRUCTION_COUNT_STR, Integer.valueOf(instructionCount));
    }

    @JsonGetter(INSTRUCTION_COUNT_STR)
    public int getInstructionCount()
    {
        return (Integer)get(INSTRUCTION_COUNT_STR);
    }

    @JsonSetter(SCRIPT_TIMEOUT_INTERVAL_STR)
    public void setScriptTimeOutInterval(int scriptTimeOutInterval)
    {
        put(SCRIPT_TIMEOUT_INTERVAL_STR, Integer.valueOf(scriptTimeOutInterval));
    }

    @JsonGetter(SCRIPT_TIMEOUT_INTERVAL_STR)
    public int getScriptTimeOutInterval()
    {
        return (Integer)get(SCRIPT_TIMEOUT_INTERVAL_STR);
    }
}
