/*
 * Packs lists of files into ZIP data at compression level 0 and extracts ZIP data that starts at
 * an offset inside a file, reporting progress through an IBNRFrameworkAPI callback. Each zip
 * variant first calls calculateProgressRatio to share the progress span among the files by size.
 * It then copies each file in BUFFER_SIZE chunks and advances progress by one after a per-file
 * number of chunks. The zip variants check the static LGBackupAgent.isCancle flag on every chunk
 * and clear it when they finish. zipAIDL hands the archive bytes to the callback as they are
 * produced instead of writing a file, and unzip extracts entries under a destination kept in
 * bounds by ensureInsideDestination.
 */
package com.lge.bnr.framework;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LGBackupZip {
	private final static String LOG_TAG = "[BNRZip]";
	public final static String INTERNAL_STORAGE = "/internal@";
	public final static String EXTERNAL_STORAGE = "/external@";
	public final static String ONLYEXTERNAL_STORAGE = "/onlyExternal@";

	/**
	 * Chunk size for every read and write here; calculateProgressRatio also counts progress steps
	 * in units of this size.
	 */
	private static final int BUFFER_SIZE = 2048; // byte
	/**
	 * Level 0 asks the deflater for no compression, so the archive is roughly as large as its
	 * input.
	 */
	private final static int COMPRESSION_LEVEL = 0;
	/**
	 * Used by unzip to join the destination directory and the entry name.
	 */
	private final static char FS = File.separatorChar;

	/**
	 * Sums File.length() over the list; a file that does not exist adds 0, since length() returns
	 * 0 for it.
	 */
	private long getTotalFileSize(List<File> listFile) {
		long noOfBytes = 0L;

		for (final File fileSinginDirectory : listFile) {

			noOfBytes += fileSinginDirectory.length();
		}

		return noOfBytes;
	}
	
	/**
	 * Parallel arrays indexed like the source list: maxProgress[i] is how many progress units file
	 * i covers, and stepPerOneProgress[i] is how many chunks make one unit.
	 */
	public class ProgressRate{
		private int[] maxProgress;
		private int[] stepPerOneProgress;
		
		ProgressRate(int size){
			maxProgress = new int[size];
			stepPerOneProgress = new int[size];
		}
	}
	
	// Splits the progress range over the files in proportion to their size
	private ProgressRate calculateProgressRatio(List<File> sourceFile , int totalProgressRate) throws LGBackupException{
		ProgressRate progressRate = new ProgressRate(sourceFile.size());
		long totalFileSize = getTotalFileSize(sourceFile);
		int totalConvertedProgress = 0;
		
		if(totalFileSize <= 0){
			LGBackupException lgbex = new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND);
			throw lgbex;
		}
		
		int jumping = 0;
		
		for(int i=0 ; i<sourceFile.size() ; ++i){
			long fileSize = sourceFile.get(i).length();
			// Share is proportional and truncated; for example, sizes 10000 and 100 bytes with a
			// span of 10 give 100000/10100 = 9 and 1000/10100 = 0.
			progressRate.maxProgress[i] = (int)((fileSize * totalProgressRate)/totalFileSize);
			if(progressRate.maxProgress[i] < 1){
				progressRate.maxProgress[i] = 1;
				jumping ++;
			}
			totalConvertedProgress +=progressRate.maxProgress[i];
		}
		
		// For example, sizes 10000, 10 and 10 with a span of 10 give 9+1+1 = 11 and jumping = 2,
		// so the largest share drops to 7 and the sum becomes 9. Only the single largest share is
		// cut, with a floor of 1, so the total can end up below the span.
		if(totalConvertedProgress > totalProgressRate){
			int maxProgressRate = 0;
			int maxProgressIndex  =0;
			for(int i=0 ; i< sourceFile.size() ; ++i){
				if(progressRate.maxProgress[i] > maxProgressRate){
					maxProgressRate = progressRate.maxProgress[i];
					maxProgressIndex = i;
				}
			}
			progressRate.maxProgress[maxProgressIndex] = Math.max(1, progressRate.maxProgress[maxProgressIndex] - jumping);
		}
		
		for(int i=0 ; i<sourceFile.size() ; ++i){
			long fileSize = sourceFile.get(i).length();
			// Whole chunks in the file divided by its units; for example, 1048576 bytes is 512
			// chunks, and with 8 units that is 64 chunks per unit. A file smaller than 2048 × its
			// units gives 0, so the check in the copy loop then fires on every chunk.
			int unconvertedStepRate = (int)(fileSize / BUFFER_SIZE);
			progressRate.stepPerOneProgress[i] = unconvertedStepRate/progressRate.maxProgress[i];
		}
		
		return progressRate;
	}

	/**
	 * Counts the entries in ZIP data that begins at byte offset of zipfile; any open or read
	 * failure makes it return 0.
	 */
	private int getIncludeFileCntInZipFile(String zipfile, long offset) {
		int result = 0;
		RandomAccessFile raf = null;
		FileInputStream fis = null;
		ZipInputStream ziInputStream = null;
		try {
			Log.e("JGZIP", "1");
			raf = new RandomAccessFile(zipfile, "r");
			Log.e("JGZIP", "2");
			raf.seek(offset);
			Log.e("JGZIP", "3");
			// The stream shares raf's descriptor and so starts reading at the position set by
			// seek.
			fis = new FileInputStream(raf.getFD());
			Log.e("JGZIP", "4");

			ziInputStream = new ZipInputStream(fis);

			while (true) {
				Log.e("JGZIP", "getIncludeFileCntInZipFile while");
				if (ziInputStream.getNextEntry() == null) {
					break;
				}
				result++;

			}
			Log.e("JGZIP", "getIncludeFileCntInZipFile = " + result);
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStreamSilently(ziInputStream);
			closeStreamSilently(fis);
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;

	}

	/**
	 * Writes sourceFile as a ZIP stream appended to zipFileName, so any bytes already in the file
	 * stay ahead of the archive. Progress runs from startProgress to endProgress.
	 */
	public void zip(String zipFileName, List<File> sourceFile,
			IBNRFrameworkAPI bnr, String packageName, int startProgress, int endProgress)
			throws LGBackupException {

		int progressLate = endProgress - startProgress;
		// A span below 1 falls back to reporting 0 to 100.
		if(progressLate < 1){
			progressLate = 100;
			startProgress = 0;
			endProgress = 100;
		}
		ProgressRate progressRate = calculateProgressRatio(sourceFile, progressLate);
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream origin = null;
		FileOutputStream dest = null;
		ZipOutputStream out = null;
		BufferedOutputStream bf = null;
		int sentCount = 0;
		int stepCount = 0;
		try {
			dest = new FileOutputStream(zipFileName, true);
			bf = new BufferedOutputStream(dest);
			out = new ZipOutputStream(bf);
			out.setLevel(COMPRESSION_LEVEL);
			int progRate = startProgress;
			int index = 0;

			for (final File eachFile : sourceFile) {

				// A missing file is skipped and gets no entry; sentCount does not count it either.
				if (!eachFile.exists()) {
					continue;
				}

				origin = new BufferedInputStream(new FileInputStream(eachFile));
				// The entry name is the file's path exactly as given.
				ZipEntry entry = new ZipEntry(eachFile.getPath());
				entry.setSize(sourceFile.size());
				entry.setCompressedSize(sourceFile.size());
				entry.setComment("file count = " + sourceFile.size());
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
					// Checked once per chunk; the exception leaves through finally, which clears
					// the flag.
					if(LGBackupAgent.isCancle){
						throw new LGBackupException(LGBackupErrorCode.ETC_CANCEL_ALL, "cancle");
					}
					Log.i("JGZIP", "lbf1 in zip length " + buffer.length);
					try {
						out.write(buffer, 0, count);
					} catch (IOException e) {
						Log.e("JGZIP", "removed sd card or no space");
						throw new LGBackupException(
								LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, e.getMessage());
					}
					stepCount++;
					// After stepPerOneProgress[index] chunks, progress moves up one unit, but
					// values that reach endProgress are not sent from here.
					if (stepCount >= progressRate.stepPerOneProgress[index]) {
						progRate += 1;
						if (progRate < endProgress) {
							bnr.setBackupProgress(packageName, progRate);
						}
						stepCount = 0;
					}
				}
				index++;
				Log.e("JGZIP", "filindex " + progRate + " " + index + " "
						+ sourceFile.size());
				// After the last file, endProgress is sent if the counter did not land on it
				// exactly.
				if (index == sourceFile.size() && progRate != endProgress) {
					bnr.setBackupProgress(packageName, endProgress);
				}

				origin.close();
				origin = null;

				out.closeEntry();
				sentCount++;

			}
		} catch (FileNotFoundException e) {
			Log.e("JGZIP", "Zipfile = FileNotFoundException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, e.getMessage());
		} catch (IOException e) {
			Log.e("JGZIP", "Zipfile = IOException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FAIL_TO_READ, e.getMessage());
		} finally {
			// Cleared on every exit, so a cancel request stops only the zip call that is running.
			LGBackupAgent.isCancle = false;
			Log.e("JGZIP", "Zipfile = finally");
			// Closing writes the ZIP central directory; it is skipped when no entry was written,
			// and in that case nothing was written to the file.
			if (out != null && sentCount > 0) {
				try {

					out.close();

				} catch (IOException ioe) {
					Log.w(LOG_TAG, "file_close exception");
					// On a close failure the underlying streams are still closed before the error
					// is thrown.
					closeStreamSilently(bf);
					closeStreamSilently(dest);
					closeStreamSilently(origin);
					throw new LGBackupException(
							LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, ioe.getMessage());
				}
			}
			closeStreamSilently(bf);
			closeStreamSilently(dest);
			closeStreamSilently(origin);
		}
	}
	
	/**
	 * Sends everything buffered in bq so far to the callback and then empties bq, so each byte is
	 * sent once; an empty buffer sends nothing.
	 */
	private void writeByteStreamToAIDL(String packageName, String zipFileName, ByteArrayOutputStream bq, IBNRFrameworkAPI bnr) throws IOException{
		byte[] bq_byteArray = bq.toByteArray();

		if (bq_byteArray.length > 0) {
			bnr.transferByteArray(packageName, zipFileName, bq_byteArray,
					bq_byteArray.length);
			bq.reset();
		}
	}

	/**
	 * Same flow as zip, but the ZipOutputStream writes into memory and the bytes are forwarded to
	 * bnr.transferByteArray under zipFileName, so no local archive is created.
	 */
	public void zipAIDL(String zipFileName, List<File> sourceFile, String rootPath, IBNRFrameworkAPI bnr, String packageName, int startProgress, int endProgress)
			throws LGBackupException {
		
		int progressLate = endProgress - startProgress;
		if(progressLate < 1){
			progressLate = 100;
			startProgress = 0;
			endProgress = 100;
		}
		ProgressRate progressRate = calculateProgressRatio(sourceFile, progressLate);
		ByteArrayOutputStream bq = null;
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream origin = null;

		ZipOutputStream out = null;
		int sentCount = 0;
		int stepCount = 0;
		try {
			bq = new ByteArrayOutputStream();
			out = new ZipOutputStream(bq);
			out.setLevel(COMPRESSION_LEVEL);

			int progRate = startProgress;
			int index = 0;
			for (final File eachFile : sourceFile) {

				if (!eachFile.exists()) {
					continue;
				}
				Log.i("JGZIP", "File " + eachFile.getName()
						+ " Size " + eachFile.length());

				origin = new BufferedInputStream(new FileInputStream(eachFile));

				// Entry names are made relative by cutting off rootPath.length() characters, which
				// assumes each path begins with rootPath.
				String zipEntyPath = rootPath == null ? eachFile.getPath()
						: eachFile.getPath().substring(rootPath.length());

				Log.i("JGZIP", "zipEntyPath " + zipEntyPath);
				ZipEntry entry = new ZipEntry(zipEntyPath);
				entry.setSize(sourceFile.size());
				entry.setCompressedSize(sourceFile.size());
				entry.setComment("file count = " + sourceFile.size());
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
					if(LGBackupAgent.isCancle){
						throw new LGBackupException(LGBackupErrorCode.ETC_CANCEL_ALL, "cancle");
					}
					try {
						out.write(buffer, 0, count);
						// Forwarding after every chunk keeps the in-memory buffer down to what the
						// zip stream has produced since the last send.
						writeByteStreamToAIDL(packageName , zipFileName, bq, bnr);
					} catch (IOException e) {
						Log.e("JGZIP", "removed sd card or no space");
						throw new LGBackupException(
								LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, e.getMessage());
					}
					stepCount++;
					if(stepCount >= progressRate.stepPerOneProgress[index]){
						progRate+=1;
						if(progRate < endProgress){
							bnr.setBackupProgress(packageName, progRate);
						}
						stepCount = 0;
					}
				}
				index++;
				Log.e("JGZIP", "filindex " + progRate + " " + index + " " + sourceFile.size());
				if(index == sourceFile.size() && progRate != endProgress){
					bnr.setBackupProgress(packageName, endProgress);
				}

				origin.close();
				origin = null;
				out.closeEntry();
				// closeEntry emits the rest of the entry's data, which is sent before the next
				// file starts.
				writeByteStreamToAIDL(packageName , zipFileName, bq, bnr);

				sentCount++;
			}
		} catch (FileNotFoundException e) {
			Log.e("JGZIP", "Zipfile = FileNotFoundException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, e.getMessage());
		} catch (IOException e) {
			Log.e("JGZIP", "Zipfile = IOException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FAIL_TO_READ, e.getMessage());
		} finally {
			LGBackupAgent.isCancle = false;
			Log.e("JGZIP", "Zipfile = finally");
			if (out != null && sentCount > 0) {
				try {
					// close adds the central directory to bq, and the call after it sends that
					// final piece.
					out.close();
					writeByteStreamToAIDL(packageName , zipFileName, bq, bnr);
				} catch (IOException ioe) {
					Log.w(LOG_TAG, "file_close exception");
					closeStreamSilently(origin);
					throw new LGBackupException(
							LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, ioe.getMessage());
					
				}
			}
			closeStreamSilently(origin);
			closeStreamSilently(bq);

		}
	}

	/**
	 * Same as the first zip, but it appends to "zip.dat", a relative path resolved against the
	 * process working directory.
	 */
	public void zip(List<File> sourceFile, IBNRFrameworkAPI bnr, String packageName, int startProgress, int endProgress) throws LGBackupException {
		
		int progressLate = endProgress - startProgress;
		if(progressLate < 1){
			progressLate = 100;
			startProgress = 0;
			endProgress = 100;
		}
		ProgressRate progressRate = calculateProgressRatio(sourceFile, progressLate);
		
		byte[] buffer = new byte[BUFFER_SIZE];
		BufferedInputStream origin = null;
		FileOutputStream dest = null;
		ZipOutputStream out = null;
		BufferedOutputStream bf = null;
		int sentCount = 0;
		int stepCount = 0;
		try {

			dest = new FileOutputStream("zip.dat", true);
			bf = new BufferedOutputStream(dest);
			out = new ZipOutputStream(bf);
			out.setLevel(COMPRESSION_LEVEL);
			int progRate = startProgress;
			int index = 0;
			for (final File eachFile : sourceFile) {
				if (!eachFile.exists()) {
					continue;
				}

				origin = new BufferedInputStream(new FileInputStream(eachFile));
				ZipEntry entry = new ZipEntry(eachFile.getPath());
				entry.setSize(sourceFile.size());
				entry.setCompressedSize(sourceFile.size());
				entry.setComment("file count = " + sourceFile.size());
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(buffer, 0, BUFFER_SIZE)) != -1) {
					if(LGBackupAgent.isCancle){
						throw new LGBackupException(LGBackupErrorCode.ETC_CANCEL_ALL, "cancle");
					}
					Log.i("JGZIP", "in zip length " + buffer.length);
					try {
						out.write(buffer, 0, count);
					} catch (IOException e) {
						Log.e("JGZIP", "removed sd card or no space");
						throw new LGBackupException(
								LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, e.getMessage());
					}
					stepCount++;
					if(stepCount >= progressRate.stepPerOneProgress[index]){
						progRate+=1;
						if(progRate < endProgress){
							bnr.setBackupProgress(packageName, progRate);
						}
						stepCount = 0;
					}
				}
				index++;
				Log.e("JGZIP", "filindex " + progRate + " " + index + " " + sourceFile.size());
				if(index == sourceFile.size() && progRate != endProgress){
					bnr.setBackupProgress(packageName, endProgress);
				}

				origin.close();
				origin = null;
				out.closeEntry();

				sentCount++;

			}

		} catch (FileNotFoundException e) {
			Log.e("JGZIP", "Zipfile = FileNotFoundException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, e.getMessage());
		} catch (IOException e) {
			Log.e("JGZIP", "Zipfile = IOException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FAIL_TO_READ, e.getMessage());
		} finally {
			LGBackupAgent.isCancle = false;
			Log.e("JGZIP", "Zipfile = finally");
			if (out != null && sentCount > 0) {
				try {

					out.close();

				} catch (IOException ioe) {
					Log.w(LOG_TAG, "file_close exception");
					closeStreamSilently(bf);
					closeStreamSilently(dest);
					closeStreamSilently(origin);
					throw new LGBackupException(
							LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, ioe.getMessage());
				}
			}
			closeStreamSilently(bf);
			closeStreamSilently(dest);
			closeStreamSilently(origin);
		}
	}

	/**
	 * Reads ZIP data that starts dataSize bytes into zipFileName and writes each entry to a file.
	 * size only sets the pace of progress. Returns the written paths in entry order.
	 */
	public ArrayList<String> unzip(String zipFileName, String destinationPath,
			IBNRFrameworkAPI bnr, String packageName, long dataSize, long size, int startProgress, int endProgress)
			throws LGBackupException {
		
		ArrayList<String> unzipFiles = new ArrayList<String>();
		FileInputStream fis = null;
		FileOutputStream fos = null;
		RandomAccessFile raf = null;
		ZipInputStream zipInputStream = null;
		ZipEntry sCurrentEntry = null;
		long count = 0;
		long readSize = size;
		int progRate = startProgress;
		int progTotal = 100;
		int progressEnd = endProgress -startProgress;
		// With a span below 1, progress counts from startProgress up to 100 over 100 units;
		// otherwise it stops at endProgress.
		if(progressEnd < 1){
			progressEnd = 100;
		} else {
			progTotal = endProgress;
		}
		long progressInterval = readSize / 512 / progressEnd;
		try {

			raf = new RandomAccessFile(zipFileName, "r");
			raf.seek(dataSize);
			// Shares raf's descriptor, so the ZIP reader begins at dataSize.
			fis = new FileInputStream(raf.getFD());
			zipInputStream = new ZipInputStream(fis);
			while ((sCurrentEntry = zipInputStream.getNextEntry()) != null) {
				Log.i("JGZIP", "sCurrentEntry " + sCurrentEntry.getName());
				File file = null;
				// With no destination the entry name is used as the path directly, without the
				// bounds check.
				if (destinationPath == null) {
					file = new File(sCurrentEntry.getName());

				} else {
					file = new File(destinationPath + FS
							+ sCurrentEntry.getName());
					// Throws before anything is written if the entry would resolve outside
					// destinationPath, for example through "..".
					ensureInsideDestination(destinationPath, file);

				}
				final File parentDir = new File(file.getParent());
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				// An existing file at this path is overwritten.
				fos = new FileOutputStream(file);
				int n;
				byte[] buffer = new byte[BUFFER_SIZE];
				while ((n = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
					try {
						fos.write(buffer, 0, n);
					} catch (IOException e) {
						Log.e("JGZIP", "removed sd card or no space");
						throw new LGBackupException(
								LGBackupErrorCode.LBFILEMGR_FAIL_TO_WRITE, e.getMessage());
					}
					count++;
					if (count == progressInterval) {
						if (progRate < progTotal) {
							int nextRate = progRate + 1;
							// The current value is reported and then advanced, so the first report
							// equals startProgress.
							bnr.setRestoreProgress(packageName, progRate);
							Log.e("JGZIP", "bnr.setRestoreProgress(packageName, accumulateProgress) "
									+ nextRate);
							progRate = nextRate;
						}
						count = 0;
					}

				}

				fos.close();
				fos = null;
				unzipFiles.add(file.getPath());
			}
			Log.e("JGZIP", "no more Zip file entry");
			// After the last entry the end value is sent, whether or not the interval reports
			// reached it.
			bnr.setRestoreProgress(packageName, progTotal);

		} catch (FileNotFoundException e) {
			Log.e("JGZIP", "unZipfile = FileNotFoundException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FILE_NOT_FOUND, e.getMessage());
		} catch (IOException e) {
			Log.e("JGZIP", "unZipfile = IOException");
			throw new LGBackupException(
					LGBackupErrorCode.LBFILEMGR_FAIL_TO_READ, e.getMessage());
		} finally {
			Log.e("JGZIP", "unZipfile = finally");
			try {
				// zipInputStream is closed only when raf was opened; fis and fos are closed in the
				// inner finally in every case.
				if (raf != null) {
					raf.close();
					if (zipInputStream != null) {
						try {
							zipInputStream.close();
						} catch (IOException ioe) {
							Log.d("JGZIP", "zipInputStream close exception");
						}
					}
				}
			} catch (IOException ioe) {
				Log.d("JGZIP", ioe.getMessage());
			} finally {
				closeStreamSilently(fis);
				closeStreamSilently(fos);
			}

		}

		return unzipFiles;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix check. The separator is
	 * appended so that a base of /data/app does not accept /data/app2/x.
	 */
	private void ensureInsideDestination(String destinationPath, File file) throws IOException {
		String basePath = new File(destinationPath + FS).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Zip entry outside of destination: " + file.getPath());
		}
	}

	/**
	 * Ignores null and only prints a close failure, so cleanup in a finally block does not hide
	 * the exception already in flight.
	 */
	public void closeStreamSilently(OutputStream outputstream){
        if(outputstream != null){
            try{
            	outputstream.close();
            }
            catch(IOException ioe){
                ioe.printStackTrace();
            }
        }
    }

	/**
	 * Input-stream form with the same null handling and the same behaviour on a failed close.
	 */
	public void closeStreamSilently(InputStream inputstream){
		if(inputstream != null){
			try{
				inputstream.close();
			}
			catch(IOException ioe){
				ioe.printStackTrace();
			}
		}

	}

}
