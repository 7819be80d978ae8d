/*
 * Outcomes of a processing step, each with a numeric code and a short message; failures use the
 * 10s and 20s, success and skips start at 100.
 */
package app.process;

public enum ResultCode {
    DEFAULT(0, "default"),

    DECODE_FAILED(10, "decode failed"),
    PARSE_FAILED(11, "decode failed"),
    PROCESS_ERROR(12, "process error"),

    PROCESS_SUCC(100, "process succ"),

    SKIP_RATE(110, "skip rate"),
    SKIP_FAMILY(120, "skip family"),
    SKIP_INSTALLED(130, "skip installed"),

    NO_FILE(20, "no file"),

    MOVE_FAILED(21, "move failed");

    public int code;
    String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResultCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
