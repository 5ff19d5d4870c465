package com.tencent.ai.dobby.inflate;

import java.io.IOException;
import java.io.InputStream;

public final class GzipInflater {
	/*
	 * 长度码和距离码的附加位数与基值(成对存放)
	 */
	public static final int[] LENGTH_CODES = {0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 1, 15, 1, 17, 2, 19, 2, 23,
			2, 27, 2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 5, 163, 5, 195, 5, 227, 0, 258};
	/**
	 * Pairs of (extra bits, base value) per distance code 0..29; code 4 reads 1 extra bit over
	 * base 5, covering distances 5..6.
	 */
	public static final int[] DISTANCE_CODES = {0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 4, 33, 4, 49, 5, 65, 5, 97,
			6, 129, 6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 11, 6145, 12, 8193, 12, 12289,
			13, 16385, 13, 24577,};
			
	/** 
     * Assigns canonical codes to the symbols using the codes code length table. 
     * 
     * @param codes   Output array of codes. 
     * @param lengths The length of each code. 
     */  
	public static final void assignCanonicalCodes(int[] codes, byte[] lengths) {
		// 获取Huffman编码最大长度
		int maxLength = 0;
		for (int i = 0; i < lengths.length; i++) {
			// Lengths are signed bytes, so this assumes every length is in 0..127; a negative one
			// would fail when used as an index below.
			if (maxLength <= lengths[i])
				maxLength = lengths[i];
		}
		// 获取每个长度的编码个数
		short[] codeSize = new short[(maxLength + 1)];
		for (int i = 0; i < lengths.length; i++)
			codeSize[lengths[i]]++;
		// 获取每个长度的起始编码值
		int[] min_code = new int[(maxLength + 1)];
		int code = 0;
		codeSize[0] = 0;
		for (int bits = 1; bits < (maxLength + 1); bits++) {
			// Canonical Huffman start code: first code of length n is (first code of n-1 plus
			// count of n-1) shifted left once; codeSize[0] is zeroed above so unused symbols don't
			// push codes up.
			code = (code + codeSize[bits - 1]) << 1;
			min_code[bits] = code;
		}
		// 按长度依次分配编码
		for (int i = 0; i < codes.length; i++) {
			int len = lengths[i];
			if(len == 0) continue;
			codes[i] = min_code[len];
			// Symbols of equal length get consecutive codes in symbol order, which the canonical
			// scheme relies on.
			min_code[len]++;
		}
	}
	  
	/** 
	* Reverses the bits in the values so the most significant bit will 
	* become the least significant bit and vice versa. 
	* 
	* @param codes A list of binary values with bits in normal order. 
	* @param lengths The number of bits to reverse each value. 
	*/
	public static final void reverseBits(int[] codes, byte[] lengths) {
		for (int i = 0; i < codes.length; i++) {
			int v = codes[i];
			int h = 0;
			for (int j = 0; j < lengths[i]; j++) {
				// Shifts after every bit, so h ends one bit too far left and is shifted back
				// below; a 3-bit value 0b110 becomes 0b011.
				h = (h | (v >>> j & 1)) << 1;
			}
			int result = h >>> 1;
			codes[i] = result;
		}
	}

		/** 
	* Builds the statically defined huffman code table. 
	*/  
	public static final void buildFixedTables(int[] literalCodes, byte[] literalLengths, int[]distCodes, byte[] distLengths) {
		// Fixed literal/length code: 0..143 take 8-bit codes from 48, 144..255 take 9-bit codes
		// from 400, 256..279 take 7-bit codes from 0, 280..285 take 8-bit codes from 192.
		for (int i = 0; i <= 143; i++) {
			literalCodes[i] = 48 + i;
			literalLengths[i] = 8;
		}
		for (int i = 144; i <= 255; i++) {
			literalCodes[i] = 400 + i - 144;
			literalLengths[i] = 9;
		}
		for (int i = 256; i <= 279; i++) {
			literalCodes[i] = i - 256;
			literalLengths[i] = 7;
		}
		for (int i = 280; i < 286; i++) {
			literalCodes[i] = 192 + i - 280;
			literalLengths[i] = 8;
		}
		// Codes are reversed because the decoder walks the tree from the least significant bit of
		// the bit buffer.
		reverseBits(literalCodes, literalLengths);
		for (int i = 0; i < distCodes.length; i++) {
			distCodes[i] = i;
			distLengths[i] = 5;
		}
		reverseBits(distCodes, distLengths);
	}

	// 构建解码二叉树: 每个节点占两个槽, 叶子节点的第一个槽为-1, 第二个槽为符号值
	public static final void buildDecodeTree(int[] codes, byte[] lengths, int[] table, short[] tree){
		for (int i = 0; i < tree.length; i++)
			tree[i] = 0;
		// Slot pair 0 is the root, so new nodes start at index 1; each new node pair takes two
		// indexes.
		short treeSize = 1;  
		for (int i = 0; i < codes.length; i++) {
			int len = lengths[i];
			if (len != 0) {
				short pointer = 0;
				for (int j = 0; j < len; j++) {
					// Zero in the first slot marks an unbuilt node, which is why 0 can never be a
					// child index and serves as the failure signal in decodeSymbol.
					if (tree[pointer * 2] == 0) {
						tree[pointer * 2] = treeSize;
						treeSize++;
						tree[pointer * 2 + 1] = treeSize;
						treeSize++; 
					}
					pointer = tree[pointer * 2 + ((codes[i] >>> j) & 1)];  
				}
				if (pointer < 0)
					System.out.println("error pointer=-1");
				// A leaf is marked by -1 in its first slot and holds the symbol from table in the
				// second.
				tree[pointer * 2] = (short) -1;  
				tree[pointer * 2 + 1] = (short) table[i];
			}
		}
	}

	// 从位缓冲区读取一个符号, buffer[0]为缓存的位, buffer[1]为剩余位数
	public static final int decodeSymbol(long[] buffer, short[] tree) throws IOException {
		// Callers should keep at least 15 bits buffered, the longest code length this decoder
		// expects; with fewer it only prints and goes on.
		if (buffer[1] < 15)
			System.out.println("smallCodebuffer is too small");
		short pointer = 0;
		while (tree[pointer * 2] != (short) -1) {
			pointer = tree[pointer * 2 + (int)(buffer[0] & 1)];
			buffer[0] >>>= 1;
			buffer[1]--;
			// Reaching index 0 means the bits led to an unbuilt branch, so the input has no valid
			// code here.
			if (pointer == 0)
				throw new IOException("5");
		}
		return tree[pointer * 2 + 1];
	}

	// 校验并跳过gzip文件头
	public static final void skipGzipHeader(InputStream sis) throws IOException {
		if (sis.read() != 31) {
			throw new IOException("0");
		}
		if (sis.read() != 139) {
			throw new IOException("0");
		}
		if (sis.read() != 8) {
			throw new IOException("0");
		}  
	    int flags = sis.read();
	    // Skips the modification time, extra flags and OS bytes after the flags byte.
	    sis.skip(6);
	
	    if ((flags & 0x04) == 0x04) {
			// The extra field length is little-endian, low byte first.
			sis.skip((sis.read() | sis.read() << 8));
	    }
	    if ((flags & 0x08) == 0x08) {
	   		// File name and comment are zero-terminated; a stream ending early returns -1 and
	   		// also ends this loop.
	   		while (sis.read() > 0)
	   			;
		}
	    if ((flags & 0x10) == 0x10) {
			while (sis.read() > 0)
				;
	    }
	    // Header CRC16 comes last, after name and comment.
	    if ((flags & 0x02) == 0x02) {
			sis.skip(2);
	    }  
	}
	
	// 生成CRC-32查找表
	private static final void makeCrcTable(int[] crcTable) {
		int value;
		for (int n = 0; n < 256; n++) {
			value = n;
			for (int i = 0; i < 8; i++)
				if((value & 1) == 1)
					value = (value >>> 1) ^ 0xEDB88320;
				else
					value >>>= 1;
			crcTable[n] = value;
		}
	}

	// 更新CRC-32校验值, 查找表未生成时先生成
	public static final int updateCrc(int[] crcTable, int crc, byte[] buf, int offset, int len) {
		// Entry 2 is nonzero in any built table, so a zero there means the caller's array has not
		// been filled yet.
		if(crcTable[2] == 0)
			makeCrcTable(crcTable);
		// CRC is kept inverted between calls, so passing the previous return value continues the
		// running checksum; start from 0.
		int c = ~crc;
		for (int n = 0; n < len; n++) {
			c = crcTable[(c ^ buf[n + offset]) & 0xff] ^ (c >>> 8);  
		}
		return ~c;
	}
}
