package br.com.privadex.pedeaiclient.entities;

import java.io.Serializable;

/**
 * Base de todas as entidades; Serializable para trafegar como extra de Intent.
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
}
