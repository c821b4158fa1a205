/*
 * Multipart entity that reports upload progress. writeTo wraps the target stream so each write
 * passes through to it. The running byte total is then reported to the listener given at
 * construction.
 */
package kr.co.zalvovex.realestate.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 쓰는 동안 지금까지 보낸 바이트 수를 알려주는 멀티파트 엔티티 (업로드 진행률)
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			// The count starts at zero on each writeTo call, so a body written again is counted
			// from the start.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Bulk writes go straight to the wrapped stream, bypassing FilterOutputStream's
				// byte-by-byte default, and add len to the total.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long num);
	}
}
