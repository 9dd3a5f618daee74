package com.gardevik.gmm.uploadimage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the note being edited; a note screen saves and restores them with its
 * state.
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
}
