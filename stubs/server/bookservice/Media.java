// Part of the local stand-in for the servers the app calls, written for this project: the cover
// and logo images (small PNGs drawn here from the name asked for) and the upgrade download
// (a zip holding a text note, deliberately not an Android package).
package bookservice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

	private Media() {
	}

	/**
	 * A cover or logo for the given name (e.g. an ISBN or a store tag): a solid colour taken from
	 * the name, with a darker band at the top so it does not look like an empty box.
	 */
	static byte[] image(String name, int width, int height) {
		int h = name.hashCode();
		int r = 64 + ((h >>> 16) & 0x7f);
		int g = 64 + ((h >>> 8) & 0x7f);
		int b = 64 + (h & 0x7f);
		int band = Math.max(1, height / 6);
		ByteArrayOutputStream rawRows = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			rawRows.write(0); // filter type "none"
			boolean dark = y < band;
			for (int x = 0; x < width; x++) {
				rawRows.write(dark ? r / 2 : r);
				rawRows.write(dark ? g / 2 : g);
				rawRows.write(dark ? b / 2 : b);
			}
		}
		try {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(zipped);
			z.write(rawRows.toByteArray());
			z.close();

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(width);
			d.writeInt(height);
			d.writeByte(8); // bit depth
			d.writeByte(2); // colour type: RGB
			d.writeByte(0); // compression
			d.writeByte(0); // filter
			d.writeByte(0); // no interlace
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** The upgrade download: a zip with one text entry and no Android manifest. */
	static byte[] download(String name, String version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Stand-in download \"" + name + "\" (version " + version
					+ ") from the local book service. It is not an Android package.\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
