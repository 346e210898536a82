/*
 * Reads and writes the Linux cpufreq files under /sys/devices/system/cpu/cpuN/cpufreq: current,
 * minimum and maximum frequency, the governor, and the lists of allowed frequencies and governors.
 * Frequency readers return 0 and list readers return an empty array when a file is missing or
 * unreadable, so callers test for those values instead of catching errors. applyCpuSettings
 * compares the wanted governor and limits with the current ones and runs shell echo commands only
 * for those that differ. The CPU count is probed once and kept in a static field, and cacheMaxFreq
 * keeps each CPU's maximum in SharedPreferences under "cpum" plus the CPU number.
 */
package net.ixletro.android.taskerm;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

public class CpuFreq {

    // number of CPUs found, -1 until counted
    private static int CpuFreq=-1;


    public static int getCurFreq(int cpu)
    {
        return readFreqFile(cpu, "scaling_cur_freq");
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
     * it as one word. For example, ab'c becomes 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private static String cpuFreqPath(int cpu, String fileName) {
        return "/sys/devices/system/cpu/cpu" + String.valueOf(cpu) + "/cpufreq/" + fileName;
    }

    public static void cacheMaxFreqs(SharedPreferences prefs) {
        int n = getCpuCount();
        for (int cpu = 0; cpu < n; ++cpu) cacheMaxFreq(prefs, cpu);
    }

    public static void cacheMaxFreq(SharedPreferences prefs, int cpu)
    {
        String key = "cpum" + String.valueOf(cpu);

        // A missing entry (-1) or a stored value of 0 or below triggers a fresh read, while an
        // existing positive value is kept.
        int max = prefs.getInt(key, -1);

        if (max <= 0)
        {
            int freq = getMaxFreq(cpu);

            if (freq > 0)
            {
                // Only a positive frequency is stored, so a failed read leaves the CPU to be tried
                // again on the next call.
                prefs.edit().putInt(key, freq).commit();
            }
            else TaskerLog.logDebug("CPU", "cpu" + cpu + ": couldn't get max freq");
        }
    }

    	/**
    	 * Only CPU 0 is validated; the count is used just to detect a device with no CPUs at all.
    	 */
    	public static boolean isCpuAvailable()
    	{
    		boolean avail = false;
    		
    		int cpus = getCpuCount();
    		
    		if (cpus == 0)
    			TaskerLog.logError("CPU", "avail: no CPUs");
    		else
    			avail = isCpuValid(0);
    		
    		TaskerLog.logDebug("CPU", "found " + cpus + " CPUs, 0 valid: " + avail);
    		
    		return avail;
    	}
    	
    	public static boolean isFreqAvailable(int cpu, int freqKHZ)
    	{
    		// Matching is on the decimal string, so the value must be in the same unit as the
    		// sysfs list, which is kHz.
    		String freqStr = String.valueOf(freqKHZ);
    		
    		String[] freqs = getAvailableFreqs(cpu);
    		
    		if (StorageUtil.indexOf(freqStr, freqs) == -1)
    		{
    			TaskerLog.logWarningMessage("CPU", "unavailable freq: " + freqKHZ, false);
    			return false;
    		}
    		
    		return true;
    	}

        public static boolean applyCpuSettings(int cpu, String newGovernor, int newMinFreq, int newMaxFreq) {
            boolean success = true;

            String curGov = getGovernor(cpu);
            int curMinFreq = getMinFreq(cpu);
            int curMaxFreq = getMaxFreq(cpu);

            TaskerLog.logDebug("CPU", (curGov + "/" + curMinFreq + "/" + curMaxFreq) + " -> " + (newGovernor + "/" + newMinFreq + "/" + newMaxFreq));

            // Each setting equal to its current value is cleared to "" or 0 so no command is built
            // for it, and ops counts the remaining settings to size the command array.
            int ops = 0;
            if (curGov.equals(newGovernor)) newGovernor = ""; else ops++;
            if (curMinFreq == newMinFreq) newMinFreq = 0; else ops++;
            if (curMaxFreq == newMaxFreq) newMaxFreq = 0; else ops++;

            if (ops > 0) {
                // Slots are filled from the end backwards, so the governor command, when present,
                // always runs last.
                String[] commands = new String[ops];

                if (!TextUtils.isEmpty(newGovernor)) {
                    commands[--ops] = "echo " + shellQuote(newGovernor) + " > " + cpuFreqPath(cpu, "scaling_governor");
                }
                if (newMaxFreq > 0) {
                    commands[--ops] = "echo '" + newMaxFreq + "' > " + cpuFreqPath(cpu, "scaling_max_freq");
                }
                if (newMinFreq > 0) {
                    String et = "echo '" + newMinFreq + "' > " + cpuFreqPath(cpu, "scaling_min_freq");
                    // When the new minimum is above the current maximum and a new maximum is also
                    // being written, the max command already at commands[ops] moves one slot
                    // earlier and the min command takes its place. The maximum is then raised
                    // before the minimum is written above it. With all three settings changing,
                    // the order becomes max, min, governor instead of min, max, governor.
                    if (newMinFreq > curMaxFreq && newMaxFreq > 0) {
                        TaskerLog.logDebug("CPU", "newMin " + newMinFreq + " > curMax " + curMaxFreq + ", do newMax " + newMaxFreq + " first");
                        // swap so the max command runs before the min command
                        String moved = commands[ops];
                        commands[ops] = et;
                        commands[--ops] = moved;
                    } else commands[--ops] = et;
                }

                // Success means the runner returned 0 within the 5000 ms limit. When nothing needs
                // changing, the method returns true without running anything.
                success = ShellExecutor.runCommands(true,
                                                     5000,
                                                     commands,
                                                     null,
                                                     null) == 0;
            }
            else TaskerLog.logDebug("CPU", "no changes needed");

            return success;
        }

        public static boolean isGovernorAvailable(int cpu, String governor, boolean userspaceOK)
        {
            String[] govs = getGovernors(cpu, userspaceOK, "testGov/" + cpu + "/" + governor);

            // The name must match an entry exactly, so with userspaceOK false "userspace" is
            // always reported unavailable.
            if (govs != null && StorageUtil.indexOf(governor, govs) != -1)
                return true;

            TaskerLog.logWarningMessage("CPU", "unavailable governor: *" + governor + "*", false);
            return false;
        }

        public static String[] getGovernors(int cpu, boolean allowUserspace, String logTag) {
            String[] govs = readSysFileWords(cpuFreqPath(cpu, "scaling_available_governors"));
            if (!StorageUtil.isNullOrEmpty(govs)) {
                // Returned lists are in sorted order whatever order the kernel lists them in.
                Arrays.sort(govs);
                if (!allowUserspace && StorageUtil.indexOf("userspace", govs) != -1) {
                    // The new array is one shorter than the old, sized for a single "userspace"
                    // entry.
                    String[] newGovs = new String[govs.length-1];
                    int newCount = 0;
                    for (String gov : govs) {
                        if (!gov.equals("userspace")) {
                            newGovs[newCount++] = gov;
                        }
                    }
                    govs = newGovs;
                }
            }
            return govs;
        }

        public static String[] readSysFileWords(String path)
        {
            File f = new File(path);

            if (f.exists())
            {
                String text = StorageUtil.readFile(f);

                if (text != null)
                {
                    // Splits on any run of spaces, tabs or newlines. The result is never null, and
                    // a missing or unreadable file gives an empty array.
                    String[] words = text.split("\\s+");

                    if (words != null) {
                        for (int i = 0; i < words.length; i++)
                            words[i] = words[i].trim();
                        return words;
                    }
                }
            }
            return new String[0];
        }

        public static int getCpuCount() {
            if (CpuFreq == -1) {

                // find number of CPUs

                CpuFreq = 0;
                // Counts cpu0, cpu1 and so on until the first missing directory, so only numbering
                // that is contiguous from 0 is counted.
                while (new File("/sys/devices/system/cpu/cpu" + String.valueOf(CpuFreq)).exists()) {
                    CpuFreq++;
                }
                TaskerLog.logDebug("CPU", "found " + CpuFreq + " CPUs");
            }
            return CpuFreq;
        }

        public static int getMinFreq(int cpu)
    	{
    		return readFreqFile(cpu, "scaling_min_freq");
    	}
    	

    	/**
    	 * Returns 0 when the file is missing or unreadable, or when its trimmed text doesn't parse
    	 * as an integer. The trim removes surrounding whitespace such as a trailing newline.
    	 */
    	private static int readFreqFile(int cpu, String fileName)
    	{
    		int freq = 0;
    		
    		File f = new File(cpuFreqPath(cpu, fileName));
    		
    		if (f.exists())
    		{
    			String text = StorageUtil.readFile(f);

                if (text != null)
                {
                    text = text.trim();
                }
                else
                    return freq;
    			
	    		Integer i = StorageUtil.parseInteger(text);
	    		
	    		if (i != null)
	    			freq = i;
    		}
    		else
    			TaskerLog.logDebug("CPU", "cpu" + cpu + ": missing file " + f.toString());
    		
    		return freq;
    	}
    	
    	/**
    	 * Reads the value stored by cacheMaxFreq under the same key, or 0 if none was stored.
    	 */
    	public static int getCachedMaxFreq(SharedPreferences context, int cpu)
    	{
            return context.getInt("cpum" + String.valueOf(cpu), 0);
    	}
    		
    	/**
    	 * The stats file holds frequency and time pairs, and only the even-index words, the
    	 * frequencies, are kept. For example, "300000 12 600000 40" gives 300000 and 600000. An
    	 * odd word count is logged and yields an empty array.
    	 */
    	public static String[] readFreqTable(String fileName)
    	{
    		
    		String[] words = readSysFileWords(fileName);
    		
    		String[] freqs = new String[0];
    		
    		if (!StorageUtil.isNullOrEmpty(words))
    		{
	    		if (words.length % 2 != 0)
	    			TaskerLog.logError("CPU", "odd number of freq entries in state table: " + words.length);
	    		else
	    		{
	    			// parse words : freq, time, freq,time, etc
	    			
	    			freqs = new String[words.length / 2];
	    			
	    			for (int i=0; i<words.length; i+=2)
	    				freqs[i/2] = words[i];
	    		}
    		}
    		return freqs;
    	}
    	
    	public static int getMaxFreq(int cpu)
    	{
    		return readFreqFile(cpu, "scaling_max_freq");
    	}

        public static String getGovernor(int cpu) {
            String gov = StorageUtil.readFile(new File(cpuFreqPath(cpu, "scaling_governor")));
            return gov == null ? "" : gov.trim();
        }

        public static boolean isCpuValid(int cpu) {
            // whichStep names the stage in progress, so a caught exception is logged together with
            // where it happened.
            String whichStep = "available(int),maxmin";
            try {
                int minFreq = getCpuInfoMinFreq(cpu);
                int maxFreq = getCpuInfoMaxFreq(cpu);
                if (minFreq == 0) {
                    TaskerLog.logDebug("CPU", "avail: couldn't get min freq");
                } else if (maxFreq == 0) {
                    TaskerLog.logDebug("CPU", "avail: couldn't get max freq");
                } else {
                    whichStep = "available(int),freqs";
                    String[] freqs = getAvailableFreqs(cpu);
                    for (String freqStr : freqs) {
                        // If parseInteger gives null, unboxing throws and the catch below logs it
                        // under the freqs step and returns false. An empty frequency list passes
                        // this loop.
                        int freq = StorageUtil.parseInteger(freqStr);
                        if (freq < minFreq || freq > maxFreq) {
                            TaskerLog.logDebug("CPU", "avail: freq " + freq + " out of CPU range");
                            return false;
                        }
                    }
                    whichStep = "available(int),gov";

                    {
                        File f = new File(cpuFreqPath(cpu, "scaling_governor"));
                        if (!f.exists()) {
                            TaskerLog.logDebug("CPU", "avail: no governor file");
                            return false;
                        }
                    }

                    whichStep = "available(int),govs";
                    {
                        // The governor list excludes userspace here, so a CPU that offers only
                        // userspace counts as invalid.
                        String[] govs = getGovernors(cpu, false, "avail/" + cpu);
                        if (StorageUtil.isNullOrEmpty(govs)) {
                            TaskerLog.logDebug("CPU", "avail: no governors");
                            return false;
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                TaskerLog.logException("CPU", whichStep, e);
            }
            return false;
        }


        /**
         * Tries scaling_available_frequencies first, then the frequency column of
         * stats/time_in_state, and for CPU 0 only a system-wide file. An empty array means every
         * source failed.
         */
        public static String[] getAvailableFreqs(int cpu)
        {
            String fileName = cpuFreqPath(cpu, "scaling_available_frequencies");

            String[] freqs = readSysFileWords(fileName);

            // if the cpufreq table can't be read, fall back to the stats table
            if (StorageUtil.isNullOrEmpty(freqs))
            {
                String what = "cpu " + cpu + ": no scaling_available_frequencies, try stats";
                TaskerLog.logDebug("CPU", what);

                fileName = cpuFreqPath(cpu, "stats/time_in_state");
                freqs = readFreqTable(fileName);
            }

            // if still nothing, try system file
            if (cpu == 0 && StorageUtil.isNullOrEmpty(freqs))
            {
                String otherFileName = "/system/etc/scaling_available_frequencies";
                TaskerLog.logDebug("CPU", "still no freqs, try " + otherFileName);
                freqs = readSysFileWords(otherFileName);
            }

            return freqs;
        }

        private static int getCpuInfoMinFreq(int cpu) {
            return readFreqFile(cpu, "cpuinfo_min_freq");
        }

        private static int getCpuInfoMaxFreq(int cpu) {
            return readFreqFile(cpu, "cpuinfo_max_freq");
        }

}
