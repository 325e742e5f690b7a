package com.mellemex.cloud.common.link;

/**
 * 通信链路接口
 */
public interface Link
{
	/**
	 * 建立链路连接
	 * 
	 * @throws Exception
	 */
	public void connect() throws Exception;

	/**
	 * 断开链路连接
	 * 
	 * @throws Exception
	 */
	public void disconnect() throws Exception;

	/**
	 * 是否已建立连接
	 * 
	 * @return true 表示已建立连接否则未建立
	 * @throws Exception
	 */
	public boolean isConnected() throws Exception;

	/**
	 * 写入数据到链路
	 * 
	 * @param data
	 *            要写入的数据
	 * @param offset
	 *            要写入数据的偏移量
	 * @param length
	 *            要写入数据的长度
	 * @throws Exception
	 */
	public void write(byte[] data, int offset, int length) throws Exception;

	/**
	 * 读取数据
	 * 
	 * @param buffer
	 *            要读取的数据缓冲区
	 * @return 返回读取到的有效数据长度
	 * @throws Exception
	 *            读取异常
	 */
	public int read(byte[] buffer) throws Exception;
}
