package app.di

import javax.inject.Scope

// A component that depends on a scoped one must carry a scope of its own, one that differs from it.

/**
 * The scope of AppComponent, which depends on the @Singleton RootComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope

/**
 * The scope of ServiceComponent, which depends on the @Singleton RootComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceScope

/**
 * The scope of FragmentComponent, which depends on the @ActivityScope AppComponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
