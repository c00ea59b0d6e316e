/*
 * Helpers for whole-file text I/O in UTF-8 plus recursive deletion. Each reader and writer opens
 * its stream in try-with-resources, so the stream is closed on both success and failure.
 * IOExceptions are logged at debug level and never thrown to the caller. The caller sees a failure
 * only as a null string, an empty list or a file that was not written.
 */
package util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import log.Logger;

public final class FileUtils {
	public static final Logger LOG = new Logger(FileUtils.class.getSimpleName());


	public static boolean deleteRecursively(@NonNull File file) {
		// A path that does not exist already counts as deleted.
		if (!file.exists()) return true;
		if (file.isFile()) return file.delete();
		if (file.isDirectory()) {
			final File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File child : files) {
					// Results for the children are ignored; if any child stays, the final delete
					// of the non-empty directory returns false.
					deleteRecursively(child);
				}
			}
			return file.delete();
		}
		// Reached only for a path that exists but is neither a regular file nor a directory.
		return false;
	}

	/**
	 * read whole file into one string
	 */
	@Nullable
	public static String readFileToString(@NonNull File file) {
		try (FileInputStream ins = new FileInputStream(file)) {
			// available() is used as the file size; an empty file gives 0, and read into a
			// zero-length array returns 0, so the result is an empty string.
			final int count = ins.available();
			final byte[] bytes = new byte[count];
			final int readSize = ins.read(bytes);
			// A short read is turned into an IOException so that it reaches the same logging and
			// null return as other failures.
			if (readSize != count) {
				throw new IOException(String.format("read count invalid %d/%d", readSize, count));
			}
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOG.d("read file fail", e);
		}
		return null;
	}

	@NonNull
	public static ArrayList<String> readLines(@NonNull File file) {
		final ArrayList<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Empty lines are dropped, so "a", "", "b" loads as two entries.
				if (!TextUtils.isEmpty(line)) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			LOG.d("load file fail", e);
			// On failure, any lines already read are discarded and an empty list is returned.
			return new ArrayList<>();
		}
		return lines;
	}

	/**
	 * write lines into one file
	 */
	public static void writeLines(@NonNull File file,
								  @NonNull ArrayList<String> lines) {
		try (BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
			for (int i = 0; i < lines.size(); i++) {
				// The line separator goes between lines only, so two lines produce "a", a
				// separator, then "b" with no trailing separator; the file is overwritten, not
				// appended.
				if (i > 0) writer.newLine();
				writer.write(lines.get(i));
			}
			writer.flush();
		} catch (IOException e) {
			LOG.d("write lines fail", e);
		}
	}

	public static void writeStringToFile(@NonNull File file, @Nullable String content) {
		try (FileOutputStream outputStream = new FileOutputStream(file)) {
			// A null content truncates the file to zero bytes.
			if (content == null) content = "";
			outputStream.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LOG.d("write file fail", e);
		}
	}

}
