package com.garritix.brother.brotheraides.ui.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name and the paths of the pictures in it.
 */
public class FileTraversal {
    public String folderName;
    public List<String> imagePaths = new ArrayList<>();
}
