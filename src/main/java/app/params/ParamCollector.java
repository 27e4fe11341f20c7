/*
 * Records parameters in insertion order and then replays them to a ParamVisitor. The visitor gets
 * visitFlag, visitEmpty or visitParam for each entry. Flags are stored with a per-instance random
 * marker as their value, so no separate field is needed to tell them apart from real values.
 */
package app.params;

import com.jalnetor.commons.utils.AndroidUtils;

import app.collections.Pair;

import java.util.List;
import java.util.UUID;

public class ParamCollector {
	private List<Pair<String, String>> params = AndroidUtils.newArrayList();
	// Value that marks a parameter added without a value.
	private final String marker = UUID.randomUUID().toString();

	private Pair<String, String> createPair(String paramName, String paramValue) {
		return new Pair<String, String>(paramName, paramValue);
	}

	public void addFlag(String paramName) {
		add(paramName, marker);
	}

	public void addEmpty() {
		add(null, null);
	}

	public void add(String paramName, String paramValue) {
		params.add(createPair(paramName, paramValue));
	}

	public void visit(ParamVisitor visitor) {
		for (Pair<String, String> e : params) {
			// The marker check runs first, so a flag with a null name still reaches visitFlag.
			// Only a pair with both parts null counts as empty, and a name with a null value goes
			// to visitParam.
			if (marker.equals(e.second)) {
				visitor.visitFlag(e.first);
			} else if ((e.first == null) && (e.second == null)) {
				visitor.visitEmpty();
			} else {
				visitor.visitParam(e.first, e.second);
			}
		}
	}

	public void accept(ParamVisitor visitor) {
		visit(visitor);
	}
}
