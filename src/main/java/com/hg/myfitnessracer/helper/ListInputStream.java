package com.hg.myfitnessracer.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back a list that the game wrote to external storage, where other apps may write too: only
 * an ArrayList and the given classes of its elements are read; any other class is refused. The
 * first given class is the elements' own.
 */
public class ListInputStream extends ObjectInputStream {

	private final List<String> allowed;
	private final Class<?> elementClass;

	public ListInputStream(InputStream in, Class<?>... elementClasses) throws IOException {
		super(in);
		allowed = new ArrayList<String>();
		allowed.add(ArrayList.class.getName());
		// An enum field's class is read with its superclass.
		allowed.add(Enum.class.getName());
		for (Class<?> c : elementClasses) {
			allowed.add(c.getName());
		}
		elementClass = elementClasses[0];
	}

	/**
	 * Reads the saved list. A String or null passes no class check, so a list holding one is
	 * refused here: each element must be of the elements' class.
	 */
	public List<?> readList() throws IOException, ClassNotFoundException {
		List<?> list = (List<?>) readObject();
		for (Object element : list) {
			if (!elementClass.isInstance(element)) {
				throw new InvalidObjectException("not an element of the saved list");
			}
		}
		return list;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!allowed.contains(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "not a class of the saved list");
		}
		return super.resolveClass(desc);
	}
}
