/*
 * Implements NetworkComponent2 by building each API repository around an ApiHeader reached through
 * a provider. A caller must call builder(), pass an ApiHeader to apiHeader(...), then call
 * build(), whose private constructor runs initialize once to set up the providers from that
 * header. Each getter then constructs a new repository on every call and passes it the value
 * getApiHeaderProvider.get() returns at that moment.
 */
package com.miratia.app.network;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNetworkComponent2 implements NetworkComponent2 {
  /**
   * Source of the ApiHeader handed to each repository this component constructs; assigned once in
   * initialize and read by every getter.
   */
  private Provider<ApiHeader> getApiHeaderProvider;

  private Provider<AccountAPIRepository> accountAPIRepositoryProvider;

  private Provider<AnalyticsAPIRepository> analyticsAPIRepositoryProvider;

  private Provider<AnnotationsAPIRepository> annotationsAPIRepositoryProvider;

  private Provider<OneDriveAPIRepository> oneDriveAPIRepositoryProvider;

  private Provider<BooksAPIRepository> booksAPIRepositoryProvider;

  /**
   * Reached only through Builder.build(), which has already checked that a header is present.
   */
  private DaggerNetworkComponent2(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The header provider has to be created first, because each repository factory below captures
    // it when created.
    this.getApiHeaderProvider = ApiHeader_GetApiHeaderFactory.create(builder.apiHeader);
    this.accountAPIRepositoryProvider = AccountAPIRepository_Factory.create(getApiHeaderProvider);
    this.analyticsAPIRepositoryProvider = AnalyticsAPIRepository_Factory.create(getApiHeaderProvider);
    this.annotationsAPIRepositoryProvider = AnnotationsAPIRepository_Factory.create(getApiHeaderProvider);
    this.booksAPIRepositoryProvider = BooksAPIRepository_Factory.create(getApiHeaderProvider);
    this.oneDriveAPIRepositoryProvider = OneDriveAPIRepository_Factory.create(getApiHeaderProvider);
  }

  @Override
  public AccountAPIRepository getAccountAPI() {
    // Two calls return two distinct repository objects; nothing is cached here.
    return new AccountAPIRepository(getApiHeaderProvider.get());
  }

  @Override
  public AnalyticsAPIRepository getAnalyticsAPI() {
    return new AnalyticsAPIRepository(getApiHeaderProvider.get());
  }

  @Override
  public AnnotationsAPIRepository getAnnotationsAPI() {
    return new AnnotationsAPIRepository(getApiHeaderProvider.get());
  }

  @Override
  public BooksAPIRepository getBooksAPI() {
    return new BooksAPIRepository(getApiHeaderProvider.get());
  }

  @Override
  public OneDriveAPIRepository getOneDriveAPI() {
    return new OneDriveAPIRepository(getApiHeaderProvider.get());
  }

  /**
   * Collects the construction inputs; only the ApiHeader reaches the component.
   */
  public static final class Builder {
    private ApiHeader apiHeader;

    private Builder() {}

    public NetworkComponent2 build() {
      // A missing header fails here, at build time, rather than on the first API call.
      if (apiHeader == null) {
        throw new IllegalStateException(ApiHeader.class.getCanonicalName() + " must be set");
      }
      return new DaggerNetworkComponent2(this);
    }

    public Builder apiHeader(ApiHeader apiHeader) {
      // A null header is rejected right away by Preconditions.checkNotNull, which throws
      // NullPointerException.
      this.apiHeader = Preconditions.checkNotNull(apiHeader);
      return this;
    }

    /**
     * This setter and the four after it check their argument for null and return the builder, but
     * keep nothing, so they do not change what the component returns.
     */
    @Deprecated
    public Builder accountAPIRepository(AccountAPIRepository accountAPIRepository) {
      Preconditions.checkNotNull(accountAPIRepository);
      return this;
    }

    @Deprecated
    public Builder analyticsAPIRepository(AnalyticsAPIRepository analyticsAPIRepository) {
      Preconditions.checkNotNull(analyticsAPIRepository);
      return this;
    }

    @Deprecated
    public Builder annotationsAPIRepository(AnnotationsAPIRepository annotationsAPIRepository) {
      Preconditions.checkNotNull(annotationsAPIRepository);
      return this;
    }

    @Deprecated
    public Builder oneDriveAPIRepository(OneDriveAPIRepository oneDriveAPIRepository) {
      Preconditions.checkNotNull(oneDriveAPIRepository);
      return this;
    }

    @Deprecated
    public Builder booksAPIRepository(BooksAPIRepository booksAPIRepository) {
      Preconditions.checkNotNull(booksAPIRepository);
      return this;
    }
  }
}
