package me.xa112.mushroomedit;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the plugin's files feed, whose first item is the newest file: its title ends with the
 * version, and its link points at the download.
 */
public class UpdateChecker {
	private MushroomEdit plugin;
	private String url;
	private String version;
	private String link;

	public UpdateChecker(MushroomEdit plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}

	/**
	 * True when the newest version is not this plugin's own. A feed that can't be read logs a
	 * warning and gives false.
	 */
	public boolean updateNeeded() {
		try (InputStream input = new URL(url).openStream()) {
			Element item = (Element) DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(input)
					.getElementsByTagName("item").item(0);
			String title = item.getElementsByTagName("title").item(0)
					.getTextContent();
			version = title.substring(title.lastIndexOf(' ') + 1);
			link = item.getElementsByTagName("link").item(0).getTextContent();
			return !version.equals(plugin.getDescription().getVersion());
		} catch (Exception e) {
			plugin.logger.warning("Could not check for updates: " + e);
			return false;
		}
	}

	public String getVersion() {
		return version;
	}

	public String getLink() {
		return link;
	}
}
