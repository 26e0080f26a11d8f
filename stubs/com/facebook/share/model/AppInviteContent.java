// Stand-in for Facebook SDK AppInviteContent: the app link an invite carries.
package com.facebook.share.model;

public final class AppInviteContent {
	/**
	 * Only the app link; the SDK's builder also takes a preview image URL.
	 */
	private final String applinkUrl;

	private AppInviteContent(String applinkUrl) {
		this.applinkUrl = applinkUrl;
	}

	public String getApplinkUrl() {
		return applinkUrl;
	}

	public static class Builder {
		private String applinkUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			this.applinkUrl = applinkUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(applinkUrl);
		}
	}
}
