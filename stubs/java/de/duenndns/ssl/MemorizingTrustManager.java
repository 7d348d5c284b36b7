// Stand-in for MemorizingTrustManager (de.duenndns.ssl): an X509TrustManager that also trusts the certificates kept in the app's key store.
package de.duenndns.ssl;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A chain the system trusts passes. Otherwise its server certificate must be one of those kept in
 * KeyStore/KeyStore.bks of the app's private files. There is no dialog here to accept a new one,
 * so any other certificate is refused.
 */
public class MemorizingTrustManager implements X509TrustManager {
	private final KeyStore appKeyStore;
	private final X509TrustManager defaultTrustManager;

	public MemorizingTrustManager(Context context) {
		File file = new File(context.getDir("KeyStore", Context.MODE_PRIVATE), "KeyStore.bks");
		try {
			appKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = file.exists() ? new FileInputStream(file) : null;
			try {
				appKeyStore.load(in, "MTM".toCharArray());
			} finally {
				if (in != null)
					in.close();
			}
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					found = (X509TrustManager) manager;
			}
			defaultTrustManager = found;
		} catch (Exception e) {
			throw new IllegalStateException("trust store unavailable", e);
		}
	}

	private boolean isKept(X509Certificate[] chain) {
		try {
			return chain != null && chain.length > 0 && appKeyStore.getCertificateAlias(chain[0]) != null;
		} catch (KeyStoreException e) {
			return false;
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			defaultTrustManager.checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			if (!isKept(chain))
				throw e;
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			if (!isKept(chain))
				throw e;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
