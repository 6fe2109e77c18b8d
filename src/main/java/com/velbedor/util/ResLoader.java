/*
 * Looks up and reads files packed inside numbered resource bundles, each coming either from an
 * Android raw resource or from a file path. initResNum must run first to create one catalog per
 * slot, then setContext, then initResBinFile for each slot, which records where the bundle comes
 * from and parses its header into a name-to-(size, offset) catalog. createImage and getRawData
 * later reopen that source, skip to the recorded offset and read the stored bytes. Header bytes
 * are kept bitwise inverted and xorBytes flips them back; clear drops every table, after which
 * initResNum must run again.
 */
package com.velbedor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResLoader {
	private static final String ENCODING = "UTF-8";
	private static final String FileIndicator = "xxxx";
	private static final String SWVersion = "1000";
	
	private static Context mContext;
	/**
	 * Indexed by slot, so every slot passed to the other methods must be below the count given to
	 * initResNum.
	 */
	private static HashMap[] FileCatelogMap = null;		//每个资源包的目录: 文件名 -> 大小和偏移
	/**
	 * Keyed by the Integer slot; each value is a Res_pkg or a Res_file, and createImage and
	 * getRawData check which one it is to decide how to reopen the stream.
	 */
	private static HashMap ResPathMap = null;			//每个资源包的来源(raw资源或文件路径)
	
	static class FileCatelog
	{
		public int fileSize;
		/**
		 * Absolute byte position of the file's content from the start of the bundle stream, as
		 * counted by parseResBinFile.
		 */
		public int fileContentOffset;
		
		public FileCatelog(int s, int offset)
		{
			fileSize = s;
			fileContentOffset = offset;
		}
	}
	
	static class Res_pkg
	{
		public int id;
		public Resources res;
	}
	
	static class Res_file
	{
		String path;
	}
	
	/**
	 * Replaces any earlier tables, so calling it again discards every parsed catalog; valid slots
	 * run from 0 to num - 1.
	 */
	public static void initResNum(int num)
	{
		FileCatelogMap = new HashMap[num];
		for(int i=0; i<num; ++i)
			FileCatelogMap[i] = new HashMap();
		ResPathMap = new HashMap();
	}
	
	/**
	 * Stores any non-null context even when the tables are missing, but reports true only once
	 * initResNum has created both tables; Main.onCreate uses the result to decide whether
	 * resources must be loaded again.
	 */
	public static boolean setContext(Context context)
	{
		boolean bRet = false;
		
		if(null != context)
		{
			mContext = context;
			if(null != FileCatelogMap && null != ResPathMap)
				bRet	= true;
		}
		
		return bRet;
	}
	
	/**
	 * Needs setContext to have stored a context first. The slot is registered before parsing, so a
	 * bundle whose header is rejected still stays in ResPathMap; the stream is closed here and
	 * reopened on every later lookup.
	 */
	public static boolean initResBinFile(int slot, int id)
	{
		InputStream in = null;
		boolean bRet = false;
		
		Res_pkg tmp		= new Res_pkg();
		tmp.res			= mContext.getResources();
		tmp.id			= id;
		ResPathMap.put(slot, tmp);
		
		try {
			in = tmp.res.openRawResource(tmp.id);
			bRet	= parseResBinFile(slot, in);
			in.close();
		} catch (IOException e) {
			if( null != in)
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Same flow as the raw-resource overload; a missing file only prints the stack trace and
	 * returns false, with the path already registered.
	 */
	public static boolean initResBinFile(int slot, String path)
	{
		InputStream in = null;
		boolean bRet = false;
		
		Res_file tmp = new Res_file();
		tmp.path		= path;
		ResPathMap.put(slot, tmp);
		
		try {
			in = new FileInputStream(path);
			bRet = parseResBinFile(slot, in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			if(null != in)
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Returns false and adds nothing to the catalog when the decoded indicator doesn't match or
	 * any read throws; the version bytes are read past but not compared.
	 */
	private static boolean parseResBinFile(int slot, InputStream in)
	{
		boolean bRet = false;
		
		//文件头: 标识 + 版本 + 文件数量, 所有数据均按字节取反存储
		int offset = 0;
		try{
			byte[] buf = new byte[FileIndicator.length()];
			in.read(buf);
			String str = new String(xorBytes(buf), ENCODING);
	
			if(FileIndicator.equals(str))
			{
				buf = null;
				buf = new byte[SWVersion.length()];
				in.read(buf);
				// offset counts the header bytes consumed so far: 4 indicator bytes plus 4 version
				// bytes, then 4 more for the count, giving 12 before the first directory entry.
				offset += FileIndicator.length() + SWVersion.length();
				
				buf = null;
				buf = new byte[4];
				in.read(buf);
				offset += 4;
				int nFileNum = bytes2Int32(xorBytes(buf));
				String[] fileNameList = new String[nFileNum];
				int[] fileSizeList = new int[nFileNum];
				
				byte[] tmp = new byte[0xFFFE];
				//目录项: 文件名长度(2字节) + 文件名 + 文件大小(4字节)
				for(int i=0; i<nFileNum; ++i)
				{
					in.read(buf, 0, 2);
					int Len = bytes2Int16(xorBytes(buf));
					in.read(tmp, 0, Len);
					// Names are lowercased, and lookups lowercase too, so matching ignores case; a
					// later duplicate name replaces the earlier catalog entry.
					fileNameList[i] = new String(xorBytes(tmp), 0, Len, ENCODING).toLowerCase();
					
					in.read(buf, 0, 4);
					fileSizeList[i] = bytes2Int32(xorBytes(buf));
					
					// Example: a 9-byte name adds 2 + 9 + 4 = 15, so a bundle with one such entry
					// has its directory end at 12 + 15 = 27.
					offset += 2 + Len + 4;
				}
				
				//文件内容紧跟目录依次存放
				for(int i=0; i<nFileNum; ++i)
				{
					FileCatelogMap[slot].put(fileNameList[i], new FileCatelog(fileSizeList[i], offset));
					// Each content offset is the directory end plus the sizes of the files before
					// it: with sizes 100 and 50 after a 27-byte header, the files start at 27 and
					// 127.
					offset += fileSizeList[i];
				}
				bRet = true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Afterwards setContext returns false, and every lookup ends in its catch block and returns
	 * null until initResNum is called again.
	 */
	public static void clear()
	{
		if(FileCatelogMap != null)
		{
			for(int i=0; i<FileCatelogMap.length; ++i)
			{
				FileCatelogMap[i].clear();
				FileCatelogMap[i] = null;
			}
			FileCatelogMap = null;
		}
		
		if(ResPathMap != null)
		{
			ResPathMap.clear();
			ResPathMap = null;
		}
	}
	
	/**
	 * Opens a fresh stream on the slot's source, reads the cataloged bytes and decodes them as a
	 * bitmap. Returns null when the name is absent from the catalog, when the bytes don't decode,
	 * or when anything throws, including a slot that was never registered.
	 */
	public static Bitmap createImage(int slot, String path)
	{
		InputStream in = null;
		Bitmap bm = null;
		
		try {
			Res_pkg tmp		= null;
			Res_file tmp2	= null;
			Object o = (Object)ResPathMap.get(slot);
			if(o instanceof Res_pkg)
			{
				tmp = (Res_pkg)o;
				in = tmp.res.openRawResource(tmp.id);
			}
			else if(o instanceof Res_file)
			{
				tmp2 = (Res_file)o;
				in = new FileInputStream(tmp2.path);
			}
	
			
			if(FileCatelogMap[slot].containsKey(path.toLowerCase()))
			{
				int FileSize = ((FileCatelog)FileCatelogMap[slot].get(path.toLowerCase())).fileSize;
				byte[] content = new byte[FileSize];
				readAt(in, ((FileCatelog)FileCatelogMap[slot].get(path.toLowerCase())).fileContentOffset, content);
				
				bm = BitmapFactory.decodeByteArray(content, 0, content.length);
			}
			in.close();
			
		} catch (Exception e) {
			if(null != in)
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			e.printStackTrace();
			bm = null;
		}
		
		return bm;
	}
	
	/**
	 * Same stream handling as createImage but returns the stored bytes undecoded; null when the
	 * name is missing or any step throws.
	 */
	public static byte[] getRawData(int slot, String path)
	{
		InputStream in = null;
		byte[] content = null;
		
		try {
			Res_pkg tmp		= null;
			Res_file tmp2	= null;
			Object o = (Object)ResPathMap.get(slot);
			if(o instanceof Res_pkg)
			{
				tmp = (Res_pkg)o;
				in = tmp.res.openRawResource(tmp.id);
			}
			else if(o instanceof Res_file)
			{
				tmp2 = (Res_file)o;
				in = new FileInputStream(tmp2.path);
			}
			
			if(FileCatelogMap[slot].containsKey(path.toLowerCase()))
			{
				int FileSize = ((FileCatelog)FileCatelogMap[slot].get(path.toLowerCase())).fileSize;
				content = new byte[FileSize];
				readAt(in, ((FileCatelog)FileCatelogMap[slot].get(path.toLowerCase())).fileContentOffset, content);
			}
			in.close();
		} catch (Exception e) {
			if(null != in)
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			e.printStackTrace();
			content = null;
		}
		
		return content;
	}
	
	/**
	 * skip may move fewer bytes than asked, or none, before the end, so a single byte is read to
	 * tell a stalled skip from end of stream; the read loop likewise repeats until content is
	 * full. EOFException means the bundle is shorter than its catalog claims.
	 */
	private static void readAt(InputStream in, long offset, byte[] content) throws IOException
	{
		while(offset > 0)
		{
			long n = in.skip(offset);
			if(n <= 0)
			{
				if(in.read() < 0)
					throw new EOFException();
				n = 1;
			}
			offset -= n;
		}
		int pos = 0;
		while(pos < content.length)
		{
			int n = in.read(content, pos, content.length - pos);
			if(n < 0)
				throw new EOFException();
			pos += n;
		}
	}
	
	/**
	 * Little-endian: b[3] is shifted in first and ends up highest, so bytes 0x10 0x00 0x00 0x00
	 * give 16. Returns -1 for null or fewer than four bytes.
	 */
	public static int bytes2Int32(byte[] b)
	{
		int Len = -1;
		if(null != b && b.length >= 4)
		{
			int mask = 0xFF;
			int temp = 0;
			Len = 0;
			for(int i=3; i>=0; --i)
			{
				Len <<= 8;
				temp = b[i] & mask;
				Len |= temp;
			}
		}
		return Len;
	}
	
	/**
	 * Big-endian counterpart: b[0] is the highest byte, so 0x00 0x00 0x00 0x10 gives 16.
	 */
	public static int bytes2Int32_j(byte[] b)
	{
		int Len = -1;
		if(null != b && b.length >= 4)
		{
			int mask = 0xFF;
			int temp = 0;
			Len = 0;
			for(int i=0; i<4; ++i)
			{
				Len <<= 8;
				temp = b[i] & mask;
				Len |= temp;
			}
		}
		return Len;
	}
	
	/**
	 * Little-endian 16-bit value from b[0] and b[1], in the range 0 to 65535; -1 for null or a
	 * shorter array.
	 */
	public static int bytes2Int16(byte[] b)
	{
		int Len = -1;
		if(null != b && b.length >= 2)
		{
			int mask = 0xFF;
			int temp = 0;
			Len = 0;
			for(int i=1; i>=0; --i)
			{
				Len <<= 8;
				temp = b[i] & mask;
				Len |= temp;
			}
		}
		return Len;
	}
	
	/**
	 * Returns a new array with every bit flipped, for example 0x3C becomes 0xC3; applying it twice
	 * restores the input.
	 */
	public static byte[] xorBytes(byte[] b)
	{
		byte[] br = new byte[b.length];
		for(int i=0; i<b.length; ++i)
			br[i] = (byte) (b[i] ^ 0xFF);
		
		return br;
	}
}
