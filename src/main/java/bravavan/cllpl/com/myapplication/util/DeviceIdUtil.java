/*
 * Returns a per-installation identifier. The first call creates a random UUID and writes it to
 * uuid.dat in the app's data directory, and later calls read the file's first line back.
 */
package bravavan.cllpl.com.myapplication.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceIdUtil {

	public static String getDeviceId(Context contexts) {
		// Returned as is only when reading an existing file fails. If creating or writing the file
		// fails, the new UUID is still returned but not saved, so the next call makes another one.
		// An empty file yields null.
		String id = "ABCDEFG123456789";
		File file = new File(contexts.getDataDir().getPath() + "/uuid.dat");
		if (!file.exists()) {
			id = UUID.randomUUID().toString();
			try {
				if (file.createNewFile()) {
					try ( BufferedWriter bw = new BufferedWriter(new FileWriter(file, false))) {
						bw.write(id);
						bw.newLine();
						bw.flush();
					}

				}
			} catch (IOException e) {
			}
		} else {

			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				id = br.readLine();
			} catch (IOException e) {
			}

		}
		return id;
	}

}
