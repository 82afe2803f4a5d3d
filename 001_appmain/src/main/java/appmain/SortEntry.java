package appmain;

import java.util.Comparator;

// Coppia etichetta/valore ordinata per etichetta (AppUtils.sortPairs).
public class SortEntry implements Comparator {
	public String label;
	public Integer value;

	@Override
	public int compare(Object first, Object second) {
		return ((SortEntry) first).label.compareTo(((SortEntry) second).label);
	}
}
