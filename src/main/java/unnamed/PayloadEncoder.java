package unnamed;

public final class PayloadEncoder {
    /**
     * <code>encode</code> request payload data
     *
     * @param data data will be encode
     */
    public static byte[] encode(byte[] data) {
        for (int i = 1; i <= data.length; i++) {
            int keyIndex = (i * i + i * 4) % 10;
            data[i - 1] += keyIndex;
        }
        return data;
    }
}
