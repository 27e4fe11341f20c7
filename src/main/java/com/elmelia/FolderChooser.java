package com.elmelia;

public class FolderChooser {
}
