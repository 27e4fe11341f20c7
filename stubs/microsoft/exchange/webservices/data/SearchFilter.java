// Stand-in for the EWS Java library's SearchFilter, evaluated against the local mailbox's values.
package microsoft.exchange.webservices.data;

public abstract class SearchFilter implements ISearchFilter {
	abstract boolean matches(LocalMailbox.Values values);

	public abstract static class RelationalFilter extends SearchFilter implements IRelationalFilter {
		private final PropertyDefinitionBase property;
		private final Object value;

		protected RelationalFilter(PropertyDefinitionBase property, Object value) {
			this.property = property;
			this.value = value;
		}

		/**
		 * An item without a value for the property never matches.
		 */
		@Override
		boolean matches(LocalMailbox.Values values) {
			Object v = values.value(property.getName());
			if (v == null || value == null) {
				return false;
			}
			@SuppressWarnings("unchecked")
			int c = ((Comparable<Object>) v).compareTo(value);
			return accepts(c);
		}

		abstract boolean accepts(int comparison);
	}

	public static class IsEqualTo extends RelationalFilter {
		public IsEqualTo(PropertyDefinitionBase property, Object value) {
			super(property, value);
		}

		@Override
		boolean accepts(int comparison) {
			return comparison == 0;
		}
	}

	public static class IsGreaterThanOrEqualTo extends RelationalFilter {
		public IsGreaterThanOrEqualTo(PropertyDefinitionBase property, Object value) {
			super(property, value);
		}

		@Override
		boolean accepts(int comparison) {
			return comparison >= 0;
		}
	}

	public static class IsLessThan extends RelationalFilter {
		public IsLessThan(PropertyDefinitionBase property, Object value) {
			super(property, value);
		}

		@Override
		boolean accepts(int comparison) {
			return comparison < 0;
		}
	}

	public static class SearchFilterCollection extends SearchFilter {
		private final LogicalOperator logicalOperator;
		private final SearchFilter[] filters;

		public SearchFilterCollection(LogicalOperator logicalOperator, SearchFilter... filters) {
			this.logicalOperator = logicalOperator;
			this.filters = filters;
		}

		@Override
		boolean matches(LocalMailbox.Values values) {
			boolean and = logicalOperator == LogicalOperator.And;
			for (SearchFilter filter : filters) {
				if (filter.matches(values) != and) {
					return !and;
				}
			}
			return and;
		}
	}
}
