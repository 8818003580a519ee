package de.ixrolix.botanik.renbebex.notification.email;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.MailSendException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Class for sending email via a configured mail server
 * 
 *
 */
public class EmailFacade {

	private static final Logger LOGGER = Logger.getLogger(EmailFacade.class);

	@Autowired
	private JavaMailSender mailSender;
	@Autowired
	private SimpleMailMessage simpleMailTemplate;

	public EmailFacade() {
	}


	/**
	 * With exactly four strings, Java picks this method over the varargs overload, so only this
	 * path uses the template.
	 */
	public void send(final String to, final String from, final String subject, final String text) {
		// Copying keeps the shared template bean unchanged between calls, and fields not set below
		// keep the template's values.
		SimpleMailMessage msg = new SimpleMailMessage(simpleMailTemplate);
		msg.setSubject(subject);
		msg.setTo(to);
		// A null sender keeps the template's from address.
		if (from != null) {
			msg.setFrom(from);
		}
		msg.setText(text); 

		// Send failures are logged and rethrown, so callers can tell whether the mail went out.
		try {
			mailSender.send(msg);
			LOGGER.info(new StringBuilder().append("Sended email: ").append(msg.toString()).toString());
		} catch (Exception ex) {
			LOGGER.error(new StringBuilder().append("Failure sending email: ").append(msg.toString()).toString(), ex);
			throw ex;
		}
	}

	/**
	 * 
	 * @param to
	 * @param from
	 * @param subject
	 * @param text
	 * @param attachmentPaths local file paths of attachments
	 */
	public void send(final String to, final String from, final String subject, final String text, String... attachmentPaths) {
		// No template is applied here, and any failure, including a missing attachment file, is
		// logged and rethrown as a MailSendException.
		try {
			MimeMessage message = mailSender.createMimeMessage();

			// use the true flag to indicate you need a multipart message
			MimeMessageHelper helper = new MimeMessageHelper(message, true);

			helper.setTo(to);
			if (from != null) {
				helper.setFrom(from);
			}
			helper.setSubject(subject);
			helper.setText(text);

			for (String path : attachmentPaths) {

				FileSystemResource file = new FileSystemResource(path);

				// The attachment is named after the last segment of its path, e.g.
				// "/tmp/report.csv" becomes "report.csv".
				helper.addAttachment(file.getFilename(), file);

			}

			mailSender.send(message);
			LOGGER.info(new StringBuilder().append("Sended Mime email: ").append(message.toString()).toString());
		} catch (Exception ex) {
			LOGGER.error(new StringBuilder().append("Failure sending Mime email: ").append("To: ").append(to).append(", From: ").append(from).append(", Subject: ").append(subject)
					.append(", Text: ").append(text).append(" with Attachment").toString(), ex);
			throw new MailSendException("Failure sending Mime email", ex);
		}
	}
	

	public void setMailSender(final JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

	public void setSimpleMailTemplate(final SimpleMailMessage simpleMailTemplate) {
		this.simpleMailTemplate = simpleMailTemplate;
	}
}
