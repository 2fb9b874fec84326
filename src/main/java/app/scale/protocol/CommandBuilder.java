/*
 * Builds outgoing frames laid out as byte 0 function, byte 1 total length, byte 2 code, then the
 * parameters and a trailing one-byte sum of all earlier bytes. buildCommand and buildTimeCommand
 * are fixed-function shortcuts, and the latter appends four time bytes from encodeTime.
 */
package app.scale.protocol;

/**
 * 协议命令构造器。负责生成发送到体脂秤的具体指令数据。
 */
public class CommandBuilder {

    /** 生成默认命令包 */
    public static byte[] buildCommand(int type, int value) {
        return buildPacket(0x1F, type, value);
    }

    /**
     * 构造协议命令包。
     * @param func 功能码
     * @param code 第三字节的值
     * @param params 参数数组
     */
    public static byte[] buildPacket(int func, int code, int... params) {
        int dataLength = params.length + 4;
        byte[] packet = new byte[dataLength];
        packet[0] = (byte) func;
        packet[1] = (byte) dataLength;
        packet[2] = (byte) code;

        for (int i = 0; i < params.length; i++) {
            packet[i + 3] = (byte) params[i];
        }
        // 累加校验码
        int checksumIndex = packet.length - 1;
        for (int i = 0; i < checksumIndex; i++) {
            packet[checksumIndex] += packet[i];
        }
        return packet;
    }

    /** 生成带时间戳的命令包 */
    public static byte[] buildTimeCommand(int type, long date) {
        return buildPacket(0x20, type, encodeTime(date));
    }

    public static int[] encodeTime(long date) {
        // Seconds after the offset, least significant byte first; buildPacket keeps only the low 8
        // bits of each entry.
        long time = (date / 1000) - 946656000;
        int[] bytes = new int[4];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (int) (time >> (i * 8));
        }
        return bytes;
    }
}
