package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.config.IApplicationConfig;
import com.syrotro.ecp.service.storage.IFileStorage;
import com.syrotro.ecp.service.storage.StorageWriteModel;

/**
 * Uses the library as a host application would: loads its Spring configuration (through the host's
 * own XML, which imports it and adds a message source), then caches, reads the configuration,
 * resolves a text and stores a file through EcpService.
 */
public final class EcpServiceExample {

	private EcpServiceExample() {
	}

	public static void main(String[] args) throws Exception {
		// the node storage root; a host sets it with -Dsyrotro.ecp.storage.path=...
		if (System.getProperty("syrotro.ecp.storage.path") == null) {
			// A temporary folder is used only when the host has set no storage root.
			System.setProperty("syrotro.ecp.storage.path", Files.createTempDirectory("ecp-storage").toString());
		}
		// Closing the context at the end of the block shuts down the library's Spring beans.
		try (ClassPathXmlApplicationContext host = new ClassPathXmlApplicationContext("example/host.xml")) {
			ICache<String, String> cache = EcpService.getCacheService("example");
			cache.put("greeting", "hello from the cache");
			// Asking again by the same name returns the cache written above, so the stored value
			// comes back.
			System.out.println("cache:   greeting = " + EcpService.<String, String>getCacheService("example").get("greeting"));

			IApplicationConfig app = EcpService.getConfigService().getApplicationConfig();
			System.out.println("config:  appId = " + app.getAppId() + ", locale = " + app.getLocale()
					+ ", charset = " + app.getCharset() + ", storage = " + app.getAbsoluteStoragePath());

			System.out.println("i18n:    " + EcpService.getI18nResourceService().getI18nResourceMessage("example.welcome", "reader"));

			IFileStorage storage = EcpService.getStorageService().getCommonFileStorage();
			storage.write("example/note.txt", "stored text".getBytes(StandardCharsets.UTF_8), StorageWriteModel.Override);
			System.out.println("storage: example/note.txt = "
					+ new String(storage.read("example/note.txt"), StandardCharsets.UTF_8));
		}
		// the library's log-store pools keep running after the context closes, as in a container
		System.exit(0);
	}
}
