/*
 * Guice module that turns each Binding in GlobalContainer into a Guice binding and records its
 * type in the given RegistrationTracker. It reads the container only when Guice calls configure,
 * so every BindingRegistrar call that targets GlobalContainer must happen before the injector is
 * created.
 */
package com.jalnetor.commons.dependency;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.Comparators;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.google.inject.binder.AnnotatedBindingBuilder;
import com.elmelia.Converter;

import java.util.Collection;

public class RegistryModule extends AbstractModule {
	private RegistrationTracker registry;

	public RegistryModule(RegistrationTracker registry) {
		this.registry = registry;
	}

	@Override
	protected void configure() {
		final Collection bindings = AndroidUtils.copyList(GlobalContainer.container.all());
		AndroidUtils.sortList(//
		        AndroidUtils.mapAll(bindings, new Converter<Binding, String>() {
			        @Override
			        public String get(Binding input) {
				        return input.type.getName();
			        }
		        }), //
		        Comparators.BY_NAME);
		for (Binding binding : (Collection<Binding>) bindings) {
			// bind is called before the checks below, so a record with no implementation, instance
			// or singleton flag still yields a binding that Guice satisfies by constructing the
			// type itself.
			final AnnotatedBindingBuilder bindingBuilder = bind(binding.type);

			// no-op statements kept as places to stop on these types
			if (AndroidUtils.equal(binding.type.getName(), "com.elmelia.models.FolderOptionsRepository")) {
				System.nanoTime();
			}
			if (AndroidUtils.equal(binding.type.getName(), "com.elmelia.database.IDatabasesRegistry")) {
				System.nanoTime();
			}

			final Class implementation = binding.implementation;

			// BindingRegistrar sets an implementation only in bindTo and bindSingletonTo, neither
			// of which sets an instance, so at most one of these two targets is applied.
			if (implementation != null) {
				bindingBuilder.to(implementation);
			}
			// bindInstance is the only method that sets an instance, and it leaves singleton
			// false, so an instance binding is never also given a scope.
			if (binding.instance != null) {
				bindingBuilder.toInstance(binding.instance);
			}
			// The scope is applied after any target, the order Guice's builder chain takes.
			if (binding.singleton) {
				bindingBuilder.in(Scopes.SINGLETON);
			}

			// Recording each configured type lets DependencyLocator's verify accept lookups for
			// it.
			registry.register(binding.type);
		}
	}
}
