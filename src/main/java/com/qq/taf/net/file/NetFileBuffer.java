package com.qq.taf.net.file;

import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Sends a region of a file. Each write advances offset and shrinks length, so hasRemaining turns
 * false once the region is fully sent. A region that reaches past the end of the file fails the
 * write with EOFException once the end is reached.
 */
public class NetFileBuffer implements NetDataBuffer {
	private long offset;
	
	private long length;
	
	private RandomAccessFile file;
	
	private FileChannel channel;

	/**
	 * Opens the file read-only. The caller must call close to release the handle.
	 */
	public NetFileBuffer(String fileName, long offset, long length) throws Throwable {
		this.offset = offset;
		this.length = length;
		file = new RandomAccessFile(fileName,"r");
		channel = file.getChannel(); 
	}
	
	public boolean hasRemaining() {
		return length > 0;
	}

	public long write(WritableByteChannel writableByteChannel) throws Throwable {
		// 发送文件
		try {
			// transferTo may send fewer bytes than asked. The remainder goes out in later calls.
			long write = channel.transferTo(offset, length,
					writableByteChannel);
			if (write == 0 && offset >= channel.size()) {
				throw new EOFException("file ends before " + length + " bytes at " + offset);
			}
			offset += write;
			length -= write;

			return write;
		} catch (Throwable e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void close() throws Throwable {
		if(file != null)
			file.close();
	}

	@Override
	public long remaining() {
		return length;
	}
	
}
