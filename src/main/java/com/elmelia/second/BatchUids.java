/*
 * Maps POP3 message numbers to uids through BatchUidsRepository, with an in-memory cache filled in
 * batches of 10 numbers around each missed lookup. The cache is limited to 100 entries, and the
 * oldest are dropped first as recorded in _cacheHistory. setUids replaces the stored list and
 * empties the cache; uid-to-number lookups always go to the repository.
 */
package com.elmelia.second;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BatchUids implements IPop3Uids {
	
	protected HashMap<Integer, String> _cache = new HashMap<Integer, String>();
	/**
	 * Keys in insertion order; shrinkCache removes from the front.
	 */
	protected ArrayList<Integer> _cacheHistory = new ArrayList<Integer>();

	private final int _maxCacheSize = 100;
	private final int _batchSize = 10;
	
	private String _email;
	private BatchUidsRepository _repository;
	
	@Inject
	public BatchUids(String email, BatchUidsRepository repository) {
		_email = email;
		_repository = repository;
	}

	public void addUid(int msgno, String uid) {
	}
	
	public int getMsgNoByUid(String uid) {
		return _repository.getMsgNoByUid(_email, uid);
	}

	public String getUidByMsgNo(int msgno) {
		// On a miss the batch is added, the cache is cut back to 100 by dropping the oldest keys,
		// and the batch is added once more, so batch entries removed by the cut are put back. The
		// result is null if the repository has no row for msgno.
		if (!_cache.containsKey(msgno)) {
			Map<Integer, String> uids = readUids(msgno);
			addToCache(uids);
			shrinkCache();
			addToCache(uids);
		}
		return _cache.get(msgno);
	}

	private void shrinkCache() {
		int overflow = _cache.size() - _maxCacheSize;
		if (overflow > 0) {
			for (int i = 0; i < overflow; i++) {
				Integer key = _cacheHistory.remove(0);
				_cache.remove(key);
			}
		}
	}

	private void addToCache(Map<Integer, String> uids) {
		for (Integer msgno : uids.keySet()) {
			if (!_cache.containsKey(msgno)) {
				_cache.put(msgno, uids.get(msgno));
				_cacheHistory.add(msgno);
			}
		}
	}
	
	public void setUids(String[] uids) {
		_repository.setUids(_email, uids);
		_cache.clear();
		_cacheHistory.clear();
	}
	
	private Map<Integer, String> readUids(int msgno) {
		int[] msgnos = getBatchMsgNumbers(msgno);
		return _repository.getUidsByMsgNo(_email, msgnos);
	}

	private int[] getBatchMsgNumbers(int msgno) {
		int[] msgnos = new int[_batchSize];
		// The batch runs downward from msgno + 5: msgno 20 gives 25 down to 16. Negative numbers
		// stop the loop and leave zeros, so msgno 2 gives 7 down to 0 followed by two more 0
		// entries.
		int startMsgNo = msgno + _batchSize/2;
		for (int i = 0; i < _batchSize; i++) {
			int x = startMsgNo - i;
			if (x < 0) {
				break;
			}
			msgnos[i] = x;
		}
		return msgnos;
	}
	
}
