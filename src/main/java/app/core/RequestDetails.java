/*
 * AutoValue abstract value type with twelve properties: eleven Strings and an Integer priority.
 * AutoValue generates the implementing class with equals, hashCode and toString over all of them,
 * and by default rejects null for any property not marked nullable.
 */
package app.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RequestDetails {

	public abstract String getZone();

	public abstract String getSubject();

	public abstract String getDomain();

	public abstract String getIssuer();

	public abstract String getAudience();

	public abstract String getCaller();

	public abstract String getLocale();

	public abstract Integer getPriority();

	public abstract String getBody();

	public abstract String getSource();

	public abstract String getFormat();

	public abstract String getVersion();
}
