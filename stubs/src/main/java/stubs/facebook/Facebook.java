/*
 * Stand-in for the Facebook service (sign-in and photo upload).
 *
 * Sign-in services are not rebuilt here: nothing leaves the device. authorize() grants a session
 * at once, with a token and an expiry that the app keeps in its settings; an upload with a valid
 * session stores the JPEG it is given in a local album folder and answers where it was stored.
 */
package stubs.facebook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class Facebook {

	/** Told how an upload ended. */
	public interface UploadListener {
		void onComplete(String uploadedAt);

		void onError(String message);
	}

	/** How long a granted session lasts. */
	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private final String fAppId;
	private final File fAlbum;
	private String fAccessToken = null;
	private long fAccessExpires = 0;

	public Facebook(String appId, File album) {
		fAppId = appId;
		fAlbum = album;
	}

	/** Grants a new session for the app. */
	public void authorize() {
		fAccessToken = fAppId + "." + UUID.randomUUID();
		fAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
	}

	public boolean isSessionValid() {
		return fAccessToken != null && System.currentTimeMillis() < fAccessExpires;
	}

	public String getAccessToken() {
		return fAccessToken;
	}

	public void setAccessToken(String token) {
		fAccessToken = token;
	}

	public long getAccessExpires() {
		return fAccessExpires;
	}

	public void setAccessExpires(long expires) {
		fAccessExpires = expires;
	}

	/** Stores the photo in the album when the session is valid; the listener hears where. */
	public void uploadPhoto(byte[] jpeg, UploadListener listener) {
		if (!isSessionValid()) {
			listener.onError("no valid session");
			return;
		}
		fAlbum.mkdirs();
		File photo = new File(fAlbum, "photo" + System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg);
		} catch (IOException e) {
			listener.onError(e.toString());
			return;
		}
		listener.onComplete(photo.getAbsolutePath());
	}
}
