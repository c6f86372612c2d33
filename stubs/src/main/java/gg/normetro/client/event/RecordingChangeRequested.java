// Stand-in for the host framework: asks whether the session's recording may change.
package gg.normetro.client.event;

import lombok.Data;

@Data
public class RecordingChangeRequested
{
	private boolean cancelled;
}
