package app.reader;

/**
 * 空接口（Marker Interface），没有任何抽象方法。
 */
public interface ReaderMarker {
}
