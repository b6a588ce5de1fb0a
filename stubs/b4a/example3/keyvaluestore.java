/*
 * Stand-in for the KeyValueStore library: a map kept in the file named by _initialize and written
 * again on every put.
 */
package b4a.example3;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class keyvaluestore {
	private File file;
	private LinkedHashMap<String, Object> map;

	@SuppressWarnings("unchecked")
	public String _initialize(BA ba, String dir, String fileName) throws Exception {
		file = new File(dir, fileName);
		map = new LinkedHashMap<String, Object>();
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				map = (LinkedHashMap<String, Object>) in.readObject();
			}
		}
		return "";
	}

	public boolean _containskey(String key) {
		return map.containsKey(key);
	}

	public Object _get(String key) {
		return map.get(key);
	}

	public String _put(String key, Object value) throws Exception {
		map.put(key, value);
		// The whole map is written out with Java serialization on every put, unlike KeyValueStore,
		// which keeps each key as a row in an SQLite file, so neither can read the other's file.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(map);
		}
		return "";
	}

	public List _listkeys() {
		List keys = new List();
		keys.setObject(new ArrayList<Object>(map.keySet()));
		return keys;
	}
}
