this.options.form.formSubmit({});
