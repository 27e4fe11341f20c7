// Stand-in for com.microsoft.live.OverwriteOption (Microsoft Live Connect SDK, not served): what an upload does with an existing file of its name.
package com.microsoft.live;

public enum OverwriteOption {
	Overwrite, DoNotOverwrite, Rename
}
