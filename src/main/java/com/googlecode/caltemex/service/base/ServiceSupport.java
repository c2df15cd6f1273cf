package com.googlecode.caltemex.service.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ServiceSupport.
 * 
 * @param <T>
 */
public abstract class ServiceSupport<T> {

    /**
     * The log category is the runtime subclass, not ServiceSupport.
     */
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * One reader over System.in serves every prompt, so lines it has already buffered are kept
     * for the later prompts.
     */
    private BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /**
     * FLAG_END.
     */
    public static final int FLAG_END = -1;

    /**
     * setInfo.
     * 
     * @param msg
     */
    public void setInfo(String msg) {
        // Each wrapper checks the level first, but the caller has already built the message
        // string.
        if (this.log.isInfoEnabled()) {
            this.log.info(msg);
        }
    }

    /**
     * setInfo.
     * 
     * @param msg
     * @param e
     */
    public void setInfo(String msg, Throwable e) {
        if (this.log.isInfoEnabled()) {
            this.log.info(msg, e);
        }
    }

    /**
     * setWarn.
     * 
     * @param msg
     */
    public void setWarn(String msg) {
        if (this.log.isWarnEnabled()) {
            this.log.warn(msg);
        }
    }

    /**
     * setWarn.
     * 
     * @param msg
     * @param e
     */
    public void setWarn(String msg, Throwable e) {
        if (this.log.isWarnEnabled()) {
            this.log.warn(msg, e);
        }
    }

    /**
     * setError.
     * 
     * @param msg
     */
    public void setError(String msg) {
        if (this.log.isErrorEnabled()) {
            this.log.error(msg);
        }
    }

    /**
     * setError.
     * 
     * @param msg
     * @param e
     */
    public void setError(String msg, Throwable e) {
        if (this.log.isErrorEnabled()) {
            this.log.error(msg, e);
        }
    }

    /**
     * setDebug.
     * 
     * @param msg
     */
    public void setDebug(String msg) {
        if (this.log.isDebugEnabled()) {
            this.log.debug(msg);
        }
    }

    /**
     * setDebug.
     * 
     * @param msg
     * @param e
     */
    public void setDebug(String msg, Throwable e) {
        if (this.log.isDebugEnabled()) {
            this.log.debug(msg, e);
        }
    }

    /**
     * setFatal.
     * 
     * @param msg
     */
    public void setFatal(String msg) {
        if (this.log.isFatalEnabled()) {
            this.log.fatal(msg);
        }
    }

    /**
     * setFatal.
     * 
     * @param msg
     * @param e
     */
    public void setFatal(String msg, Throwable e) {
        if (this.log.isFatalEnabled()) {
            this.log.fatal(msg, e);
        }
    }

    /**
     * setTrace.
     * 
     * @param msg
     */
    public void setTrace(String msg) {
        if (this.log.isTraceEnabled()) {
            this.log.trace(msg);
        }
    }

    /**
     * setTrace.
     * 
     * @param msg
     * @param e
     */
    public void setTrace(String msg, Throwable e) {
        if (this.log.isTraceEnabled()) {
            this.log.trace(msg, e);
        }
    }

    /**
     * inputStr.
     * 
     * @param msg
     * @return String
     */
    public String inputStr(String msg) {
        // There is no default, so a blank answer prompts again until something non-blank is typed.
        return this.input(msg, null);
    }

    /**
     * inputStr.
     * 
     * @param msg
     * @param defaultValue
     * @return String
     */
    public String inputStr(String msg, String defaultValue) {
        return this.input(msg, defaultValue);
    }

    /**
     * inputStr.
     * 
     * @param msg
     * @param defaultValue
     * @param regex
     * @return String
     */
    public String inputStr(String msg, String defaultValue, String regex) {
        // The regex must match the whole trimmed input, so the default should match it too. If the
        // regex is null or fails to compile, this prints the stack trace and returns null.
        String str = this.input(msg, defaultValue);
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            if (!matcher.matches()) {
                System.out.println("请输入有效信息.");
                // Each non-matching answer adds another recursive call until a valid one is
                // entered.
                str = this.inputStr(msg, defaultValue, regex);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return str;
    }

    /**
     * inputInt.
     * 
     * @param msg
     * @return int
     */
    public int inputInt(String msg) {
        return this.inputInt(msg, null);
    }

    /**
     * inputInt.
     * 
     * @param msg
     * @param defaultValue
     * @return int
     */
    public int inputInt(String msg, Integer defaultValue) {
        // The default must itself parse, e.g. 8 becomes "8". A non-numeric value would fail and
        // prompt again.
        String str = this.input(msg, defaultValue);
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            // A bad number is logged at error level and the same prompt is repeated.
            this.setError(String.format("%1$s不是有效整数!", str), e);
            return this.inputInt(msg, defaultValue);
        }
    }

    /**
     * inputLong.
     * 
     * @param msg
     * @return Long
     */
    public Long inputLong(String msg) {
        return this.inputLong(msg, null);
    }

    /**
     * inputLong.
     * 
     * @param msg
     * @param defaultValue
     * @return Long
     */
    public Long inputLong(String msg, Long defaultValue) {
        // Same rules as inputInt, but with long range.
        String str = this.input(msg, defaultValue);
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            this.setError(String.format("%1$s不是有效长整数!", str), e);
            return this.inputLong(msg, defaultValue);
        }
    }

    /**
     * inputDouble.
     * 
     * @param msg
     * @return Double
     */
    public Double inputDouble(String msg) {
        return this.inputDouble(msg, null);
    }

    /**
     * inputDouble.
     * 
     * @param msg
     * @param defaultValue
     * @return Double
     */
    public Double inputDouble(String msg, Double defaultValue) {
        String str = this.input(msg, defaultValue);
        try {
            // Java number syntax is accepted, e.g. "1e3" gives 1000.0.
            return Double.parseDouble(str);
        } catch (Exception e) {
            this.setError(String.format("%1$s不是有效浮点数!", str), e);
            return this.inputDouble(msg, defaultValue);
        }
    }

    /**
     * inputBoolean.
     * 
     * @param msg
     * @return Boolean
     */
    public Boolean inputBoolean(String msg) {
        return this.inputBoolean(msg, null);
    }

    /**
     * inputBoolean.
     * 
     * @param msg
     * @param defaultValue
     * @return Boolean
     */
    public Boolean inputBoolean(String msg, Boolean defaultValue) {
        String str = this.input(msg, defaultValue);
        try {
            // Any text other than "true", ignoring case, yields false, so every answer is
            // accepted.
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            this.setError(String.format("%1$s不是有效布尔型值!", str), e);
            return this.inputBoolean(msg, defaultValue);
        }
    }

    /**
     * input.
     * 
     * @param msg
     * @param defaultValue
     * @return String
     */
    private String input(String msg, Object defaultValue) {
        try {
            System.out.println();
            System.out.print(msg);

            // At end of input readLine returns null; no answer can follow, so the prompt ends.
            String line = this.in.readLine();
            if (null == line) {
                throw new IllegalStateException("输入已结束.");
            }
            String str = line.trim();
            // Input is trimmed, and whitespace alone counts as no answer.
            if (!"".equals(str)) {
                return str;
            }

            if (null == defaultValue) {
                return this.input(msg, defaultValue);
            } else {
                // The default is returned as its toString text, e.g. Long 5 becomes "5".
                return defaultValue.toString();
            }

        } catch (IOException e) {
            this.setError(e.getMessage(), e);
            return this.input(msg, defaultValue);
        }
    }

    /**
     * getNewId.
     * 
     * @return String
     */
    public String getNewId() {
        // Random type-4 UUID in 36-character dashed form.
        return UUID.randomUUID().toString();
    }

}
