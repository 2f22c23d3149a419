/*
 * Packs files into zip archives and unpacks one fixed archive, using the Apache Ant zip classes.
 * One zipFile walks a directory tree through getSubFiles and names each entry by its path relative
 * to the base through getRelativeFileName. The other zipFile stores two given files under folders
 * chosen by their names. upZipFile reads ZIP_FILENAME and, for each entry, first checks with
 * checkInsideBaseDir that it resolves inside ZIP_DIR, then creates the directory or writes the
 * file through getRealFileName. All copying goes through a BUFFER-sized array, and every stream is
 * closed in a finally block, inner before outer.
 */
package com.ibm.bspace.datamigration.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipToFile {
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2009, 2010.";
	public static final String ZIP_FILENAME = "D:\\user\\iWidget.zip";
	public static final String ZIP_DIR="D:\\user\\iWidget\\";
	public static final String UN_ZIP_DIR="C:\\";
	public static final int  BUFFER = 1024;

	/**
	 * 压缩文件
	 * 
	 * @param baseDir 要压缩的目录
	 * @param zipFilename 压缩文件名
	 * @throws Exception
	 */
	public static void zipFile(String baseDir,String zipFilename) throws Exception {
		// Only regular files are listed, so empty directories get no entry; an unlistable baseDir
		// throws before the zip file is created.
		List<File> fileList = getSubFiles(new File(baseDir));
		// Opening the FileOutputStream truncates any existing file of that name.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilename));
		try {
			ZipEntry ze = null;
			byte[] buf = new byte[BUFFER];
			int readLen = 0;
			for (int i = 0; i < fileList.size(); i++) {
				File f = fileList.get(i);
				// 创建一个ZipEntry，并设置Name和其它的一些属性
				ze = new ZipEntry(getRelativeFileName(baseDir, f));
				// Entry names come from the path below baseDir, e.g. baseDir/sub/a.xml becomes
				// "sub/a.xml".
				ze.setSize(f.length());
				ze.setTime(f.lastModified());
				// 将ZipEntry加到zos中，再写入实际的文件内容
				zos.putNextEntry(ze);
				InputStream is = new BufferedInputStream(new FileInputStream(f));
				try {
					// read returns -1 at end of file; a 2500-byte file is copied as writes of
					// 1024, 1024 and 452 bytes.
					while ((readLen = is.read(buf, 0, BUFFER)) != -1) {
						zos.write(buf, 0, readLen);
					}
				} finally {
					is.close();
				}
			}
		} finally {
			zos.close();
		}
	}
	
	/**
	 * 压缩文件
	 * 
	 * @param baseDir1 第一个要压缩的文件
	 * @param baseDir2 第二个要压缩的文件
	 * @param zipFilename 压缩文件名
	 * @throws Exception
	 */
	public static void zipFile(String baseDir1,String baseDir2,String zipFilename) throws Exception {
		// Each argument is added as a single file, not walked as a directory.
		List<File> fileList = new ArrayList<File>();
		fileList.add(new File(baseDir1));
		fileList.add(new File(baseDir2));
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilename));
		try {
			ZipEntry ze = null;
			byte[] buf = new byte[BUFFER];
			int readLen = 0;
			for (int i = 0; i < fileList.size(); i++) {
				File f = fileList.get(i);
				// 创建一个ZipEntry，并设置Name和其它的一些属性
				if("bspaceEndpoints.xml".equalsIgnoreCase(f.getName())){
					// The folder is picked by file name, ignoring case: bspaceEndpoints.xml goes
					// under endpoints/ and catalog_bspaceWidgets.xml under catalog/.
					ze = new ZipEntry("endpoints/"+f.getName());
				}else if("catalog_bspaceWidgets.xml".equalsIgnoreCase(f.getName())){
					ze = new ZipEntry("catalog/"+f.getName());
				}
				ze.setSize(f.length());
				ze.setTime(f.lastModified());
				// 将ZipEntry加到zos中，再写入实际的文件内容
				zos.putNextEntry(ze);
				InputStream is = new BufferedInputStream(new FileInputStream(f));
				try {
					while ((readLen = is.read(buf, 0, BUFFER)) != -1) {
						zos.write(buf, 0, readLen);
					}
				} finally {
					is.close();
				}
			}
		} finally {
			zos.close();
		}
	}

	/**
	 * 给定根目录和文件，返回该文件相对于根目录的路径名.
	 * 
	 * @param baseDir 指定根目录
	 * @param realFileName 实际的文件
	 * @return java.lang.String 相对路径名，用作ZipEntry中的name
	 */
	private static String getRelativeFileName(String baseDir, File realFileName) {
		// Walks up the parents, prepending each directory name and "/", until a parent equals base
		// by File.equals. Example: base D:\a with file D:\a\b\c.txt gives "c.txt", then "b/c.txt",
		// then the parent D:\a stops the loop.
		File real = realFileName;
		File base = new File(baseDir);
		String ret = real.getName();

		while (true) {
			real = real.getParentFile();
			// If base is never reached, the loop ends at the root and every ancestor name is
			// included.
			if (real == null) {
				break;
			}
			if (real.equals(base)) {
				break;
			} else {
				ret = real.getName() + "/" + ret;
			}
		}

		return ret;
	}

	/**
	 * 取得指定目录下的所有文件列表，包括子目录.
	 * 
	 * @param baseDir java.io.File 指定的目录
	 * @return java.util.List 包含java.io.File的List
	 */
	private static List<File> getSubFiles(File baseDir) throws IOException {
		List<File> ret = new ArrayList<File>();
		// listFiles returns null when the path is not a directory or cannot be read; the order of
		// results follows listFiles and is not sorted.
		File[] children = baseDir.listFiles();
		if (children == null) {
			throw new IOException(baseDir.getPath() + " is not a readable directory");
		}
		
		for (int i = 0; i < children.length; i++) {
			if (children[i].isFile()) {
				ret.add(children[i]);
			}
			if (children[i].isDirectory()) {
				// Recursion depth equals the directory nesting depth.
				ret.addAll(getSubFiles(children[i]));
			}
		}
		return ret;
	}

	/**
	 * 解压缩文件
	 * 
	 * @throws Exception
	 */
	public static void upZipFile() throws Exception {
		// Takes no arguments: the source archive and target directory are the fixed ZIP_FILENAME
		// and ZIP_DIR.
		ZipFile zfile = new ZipFile(ZIP_FILENAME);
		try {
			Enumeration zList = zfile.getEntries();
			ZipEntry ze = null;
			byte[] buf = new byte[BUFFER];
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();
				if (ze.isDirectory()) {
					// 生成此目录
					File dir = new File(ZIP_DIR + ze.getName());
					checkInsideBaseDir(ZIP_DIR, dir);
					// mkdir creates only the last level; deeper parents come from earlier
					// directory entries or from getRealFileName.
					dir.mkdir();
					continue;
				}
				// The check runs before the output file is opened, so a failing entry writes
				// nothing; its IOException ends the extraction and the finally block closes the
				// archive.
				checkInsideBaseDir(ZIP_DIR, new File(ZIP_DIR, ze.getName()));
				// getRealFileName creates missing parent folders, so file entries work without
				// preceding directory entries.
				OutputStream os = new BufferedOutputStream(new FileOutputStream(getRealFileName(ZIP_DIR, ze.getName())));
				try {
					// 读取压缩文件,并把文件写到新创建文件中
					InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
					try {
						int readLen = 0;
						while ((readLen = is.read(buf, 0, BUFFER)) != -1) {
							os.write(buf, 0, readLen);
						}
					} finally {
						is.close();
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zfile.close();
		}
	}

	private static void checkInsideBaseDir(String baseDir, File target) throws IOException {
		// Canonical paths resolve ".." and links: base C:\dir with target C:\dir\..\x becomes
		// C:\x, which fails the prefix test.
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		// Adding the separator keeps a sibling such as C:\dirX from matching base C:\dir.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + target.getPath());
		}
	}

	/**
	 * 给定根目录，返回另一个文件名的实际File
	 * 
	 * @param baseDir 根目录
	 * @param relativeFileName 相对路径名，来自于ZipEntry中的name
	 * @return java.io.File 实际的文件
	 */
	public static File getRealFileName(String baseDir, String relativeFileName) {
		String[] dirs = relativeFileName.split("/");
		File ret = new File(baseDir);
		
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
			if (!ret.exists()) {
				ret.mkdirs();
			}
		}
		ret = new File(ret, dirs[dirs.length - 1]);
		return ret;
	}

	/**
	 * Zips the fixed ZIP_DIR tree into ZIP_FILENAME.
	 */
	public static void main(String[] args) throws Exception {
		zipFile(ZIP_DIR,ZIP_FILENAME);
	}
}
