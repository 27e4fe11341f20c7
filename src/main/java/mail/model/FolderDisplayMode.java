/*
 * Three folder display choices; the declaration order fixes each constant's ordinal.
 */
package mail.model;

public enum FolderDisplayMode {
	counter,
	list,
	all;
}
